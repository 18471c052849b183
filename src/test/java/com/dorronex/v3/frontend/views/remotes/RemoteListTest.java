package com.dorronex.v3.frontend.views.remotes;

import static com.dorronex.v3.frontend.views.MainActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.MainActivityTest;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.select.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The remotes list with the stand-in's remotes: add one through SelectActivity, open it (free in
 * the Locked state; a locked one leads to the upgrade screen), hide it and undo, refresh; the error
 * header reconnects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteListTest extends ViewsTestSupport {

	/** The card showing text, by its clickable root. */
	static View card(MainActivity main, String text) {
		View label = findText(main.findViewById(R.id.cards), text);
		return label == null ? null : (View) label.getParent().getParent();
	}

	static View card(android.app.Activity activity, int listId, String text) {
		View label = findText(activity.findViewById(listId), text);
		assertNotNull("no card " + text, label);
		return (View) label.getParent().getParent();
	}

	@Test
	public void addOpenHideAndUndoAStandInRemote() throws Exception {
		MainActivityTest.welcomeDone(app);
		AppPrefs.setSelectedRemotes(app, Arrays.asList("presenter"));
		connect("pwd");
		ActivityController<MainActivity> controller = ViewsTestSupport.open(MainActivity.class, null);
		MainActivity main = controller.get();
		ViewsTestSupport.waitFor(() -> card(main, "Presenter") != null);

		// add: the Add menu item opens SelectActivity: category, then remote
		shadowOf(main).clickMenuItem(R.id.menu_add);
		Intent select = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectActivity.class.getName(), select.getComponent().getClassName());
		SelectActivity selectActivity = ViewsTestSupport.open(SelectActivity.class, select).get();
		ViewsTestSupport.waitFor(() -> findText(selectActivity.findViewById(R.id.main_select_fragment_category), "Media") != null);
		card(selectActivity, R.id.main_select_fragment_category, "Media").performClick();
		ViewsTestSupport.waitFor(() -> findText(selectActivity.findViewById(R.id.main_select_fragment_remote), "Media Player") != null);
		card(selectActivity, R.id.main_select_fragment_remote, "Media Player").performClick();
		assertTrue(selectActivity.isFinishing());
		assertTrue(AppPrefs.getSelectedRemotes(app).contains("Unified.Media"));

		controller.pause().resume();
		ViewsTestSupport.waitFor(() -> card(main, "Media Player") != null);
		assertNotNull(card(main, app.getString(R.string.locked_remotes_title)));
		assertNotNull(card(main, app.getString(R.string.add_remotes_title)));

		// open: Media Player is free in the Locked state, so its card opens the remote screen
		card(main, "Media Player").performClick();
		ViewsTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content)
				.getClass().getSimpleName().equals("RemoteFragment"));
		Fragment remote = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertEquals("Unified.Media", remote.getArguments().getString("ID"));
		main.onBackPressed();
		ViewsTestSupport.waitFor(() -> card(main, "Media Player") != null);

		// a locked remote's card leads to the upgrade screen
		shadowOf(main).clearNextStartedActivities();
		card(main, "Presenter").performClick();
		Intent upgrade = shadowOf(main).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("remotes", upgrade.getStringExtra("campaign"));

		// hide with a long press, then undo from the snackbar
		assertTrue(card(main, "Media Player").performLongClick());
		ViewsTestSupport.waitFor(() -> card(main, "Media Player") == null);
		assertFalse(AppPrefs.getSelectedRemotes(app).contains("Unified.Media"));
		View undo = findText(main.getWindow().getDecorView(), "Undo");
		assertNotNull(undo);
		undo.performClick();
		ViewsTestSupport.waitFor(() -> card(main, "Media Player") != null);
		assertTrue(AppPrefs.getSelectedRemotes(app).contains("Unified.Media"));
		assertNull(findText(main.getWindow().getDecorView(), "Undo"));

		// refresh: the list is emptied and synced again from the server
		long syncs = server.requests().stream().filter("SYNC"::equals).count();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		ViewsTestSupport.waitFor(() -> server.requests().stream().filter("SYNC"::equals).count() > syncs
				&& card(main, "Media Player") != null);
	}

	/** A lost server shows the error header; tapping it starts the backend again and says so. */
	@Test
	public void errorHeaderReconnects() throws Exception {
		MainActivityTest.welcomeDone(app);
		connect("pwd");
		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		ViewsTestSupport.waitFor(() -> card(main, "Media Player") != null);
		assertFalse(main.findViewById(R.id.header).isShown());

		server.stop();
		ViewsTestSupport.waitFor(() -> main.findViewById(R.id.header).isShown());
		TextView header = main.findViewById(R.id.header_text);
		assertTrue(header.getText().toString(), header.getText().toString().startsWith("127.0.0.1:" + server.tcpPort()));
		main.findViewById(R.id.header).performClick();
		assertEquals(app.getString(R.string.conn_error_retrying), header.getText().toString());
		assertEquals(BackendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
