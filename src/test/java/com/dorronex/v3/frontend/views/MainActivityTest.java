/*
 * Covers the app's start screen and drawers. A first run without the welcome flags is sent to
 * WelcomeActivity and finished. Once welcomed and connected, MainActivity shows the server's
 * remotes, each left-drawer item starts its screen, the right drawer switches remotes, and the
 * share dialog passes the wizard's URI to a QR screen or a chooser. The static helpers
 * (welcomeDone, findText, settle, pickDrawerItem) hold the drawer and view-search steps, and other
 * tests can call them.
 */
package com.dorronex.v3.frontend.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.preference.PreferenceManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.IntentFactory;
import com.dorronex.v3.frontend.editor2.Editor2URIWizardActivity;
import com.dorronex.v3.frontend.quickactions.QuickActionsConfig;
import com.dorronex.v3.frontend.views.preferences.PreferencesActivity;
import com.dorronex.v3.frontend.views.remotes.RemoteListFragment;
import com.dorronex.v3.frontend.views.servers.ServersActivity;
import com.dorronex.v3.frontend.views.status.StatusActivity;
import com.dorronex.v3.frontend.views.welcome.WelcomeActivity;
import com.dorronex.v3.frontend.widget.WidgetConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * The start. A first run goes to the welcome steps; afterwards MainActivity shows the remotes
 * list from the connected server, and each left drawer item opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends ViewsTestSupport {

	/** Marks the welcome steps done, as WelcomeActivity.completeSetup does. */
	public static void welcomeDone(Application app) {
		// Clears the old welcome state before setting the new flag.
		AppPrefs.clearWelcome(app);
		AppPrefs.setNewWelcome(app, true);
	}

	/** The visible view whose text is text, searched below root. */
	public static View findText(View root, String text) {
		// Only a shown TextView matches, and contentEquals compares any CharSequence, styled text
		// included, by its characters.
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				// Returns the first match in depth-first order.
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Runs the drawer's slide: frames of the clock, each with the scroll step a draw would do. */
	public static void settle(MainActivity main) {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// 60 frames of 16 ms move the looper clock about 960 ms; the final idle runs anything the
		// last scroll step posted.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the left drawer, taps the item titled title and lets the drawer close. */
	static Intent pickDrawerItem(MainActivity main, String title) {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// Opened without animation but still settled, so the menu rows are laid out and shown
		// before findText looks for them.
		drawer.openDrawer(Gravity.START, false);
		settle(main);
		View row = findText(main.findViewById(R.id.navigation_view), title);
		// performClick is true only when the row has a click listener.
		assertTrue("no drawer item " + title, row != null && row.performClick());
		settle(main);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		// May be null when an item starts nothing, as Exit does.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void firstRunWelcomesThenTheRemotesListAndTheDrawerOpensEachScreen() throws Exception {
		// The welcome steps are not marked done, so MainActivity redirects and finishes;
		// closeLater has the test close it afterwards.
		MainActivity first = closeLater(Robolectric.buildActivity(MainActivity.class).create()).get();
		Intent welcome = shadowOf(first).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(first.isFinishing());

		welcomeDone(app);
		connect("pwd");
		MainActivity main = ViewsTestSupport.open(MainActivity.class, IntentFactory.fragment0Intent(app)).get();
		// a new install's default selection holds the server's free media remote
		ViewsTestSupport.waitFor(() -> findText(main.findViewById(R.id.cards), "Media Player") != null);
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertTrue(shown instanceof RemoteListFragment);
		assertEquals(app.getString(R.string.title_remotes), main.getSupportActionBar().getTitle().toString());
		// the drawer header names the active server
		assertEquals(StandInServer.NAME, ((TextView) main.findViewById(R.id.text_view_server_name)).getText().toString());

		// Each row pairs a drawer item's title resource with the activity its tap must start.
		Object[][] screens = {
				{R.string.navigation_servers, ServersActivity.class},
				{R.string.navigation_status, StatusActivity.class},
				{R.string.navigation_widgets, WidgetConfigActivity.class},
				{R.string.navigation_preferences, PreferencesActivity.class},
				{R.string.navigation_quick_actions, QuickActionsConfig.class},
				{R.string.navigation_upgrade, UpgradeActivity.class},
				{R.string.navigation_remotes, MainActivity.class},
		};
		for (Object[] screen : screens) {
			Intent started = pickDrawerItem(main, app.getString((Integer) screen[0]));
			assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
			// Upgrade is opened with a "menu" campaign extra; the Remotes item restarts
			// MainActivity with fragment 0, which is not opened again. Other screens are opened to
			// check that they start.
			if (screen[1] == UpgradeActivity.class) assertEquals("menu", started.getStringExtra("campaign"));
			if (screen[1] == MainActivity.class) assertEquals(0, started.getIntExtra("fragment", -1));
			else ViewsTestSupport.open(((Class<?>) screen[1]).asSubclass(Activity.class), started);
		}
		// Exit starts no screen and finishes MainActivity.
		pickDrawerItem(main, app.getString(R.string.navigation_exit));
		assertTrue(main.isFinishing());
	}

	/** The right drawer lists the remotes chosen for quick switching and opens the one tapped. */
	@Test
	public void rightDrawerSwitchesToAnotherRemote() throws Exception {
		welcomeDone(app);
		connect("pwd");
		// unlocked the app's own way (the upgrade screen), then the switch preference chosen
		ViewsTestSupport.open(UpgradeActivity.class, null);
		// The "switch" preference lists remote IDs separated by ";", giving the two rows awaited
		// below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("switch", "Unified.Media;presenter").apply();

		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		// With this setup, onDisconnect leaves the right (END) drawer open, as the next assertion
		// checks.
		main.onDisconnect();
		settle(main);
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		assertTrue(drawer.isDrawerOpen(Gravity.END));
		ViewsTestSupport.waitFor(() -> {
			ListView list = main.findViewById(R.id.list);
			return list.getAdapter().getCount() == 2;
		});
		ViewsTestSupport.row(main, "Media Player");
		ViewsTestSupport.row(main, "Presenter").performClick();
		settle(main);
		assertFalse(drawer.isDrawerOpen(Gravity.END));
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertEquals("RemoteFragment", shown.getClass().getSimpleName());
		// The fragment shown is for the tapped remote's ID.
		assertEquals("presenter", shown.getArguments().getString("ID"));
	}

	/** The share dialog starts the action wizard and hands its uri on: a QR code, or an app to send to. */
	@Test
	public void shareDialogHandsTheWizardUriOn() {
		welcomeDone(app);
		// Only bound, not connected: the share dialog and wizard do not need a server.
		backend = bindBackend();
		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		String uri = "ur://remote/Unified.Media/play";

		main.onShow();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qr).performClick();
		ShadowActivity.IntentForResult wizard = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Editor2URIWizardActivity.class.getName(), wizard.intent.getComponent().getClassName());
		// The QR button asks the wizard with request code 0, and the send button with 2, and the
		// result is routed by that code.
		assertEquals(0, wizard.requestCode);
		shadowOf(main).receiveResult(wizard.intent, Activity.RESULT_OK, new Intent().putExtra("uri", uri));
		Intent qr = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareQrActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(uri, qr.getStringExtra("uri"));

		main.onShow();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_send).performClick();
		wizard = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, wizard.requestCode);
		shadowOf(main).receiveResult(wizard.intent, Activity.RESULT_OK, new Intent().putExtra("uri", uri));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent whose EXTRA_TEXT is the wizard's URI.
		assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
