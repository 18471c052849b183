/*
 * Checks MainActivity's navigation drawer against servers stored through ServerManager, with a
 * bound backend that is not connected to any server. On a phone, picking a server in the header's
 * popup changes both the shown name and ServerManager's active server. On a sw720dp landscape
 * screen, the first open shows a coach mark that "gotit" dismisses, and a second open shows none.
 * A menu item starts its screen directly.
 */
package com.dorronex.v3.frontend.views.menu;

import static com.dorronex.v3.frontend.views.MainActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.MainActivityTest;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.servers.ServersActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The left drawer's header switches the active server through its popup; on a tablet the drawer
 * stays open beside the content, an item opens its screen at once and the coach mark shows once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavDrawerTest extends ViewsTestSupport {

	@Before
	public void setUp() {
		MainActivityTest.welcomeDone(app);
		// Screens that bind the backend get this service; the inherited @After destroys it after
		// closing the screens.
		backend = bindBackend();
	}

	@Test
	public void headerPopupSwitchesTheActiveServer() {
		// Office is added as the active server (true) and Den as inactive, so the header starts on
		// Office.
		ServerManager.addServer(app, new RemoteEntry("Office", "", "tcp", "127.0.0.1:9600,9600", "", ""), true);
		ServerManager.addServer(app, new RemoteEntry("Den", "", "bt", "00:11:22:33:44:55", "", ""), false);
		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		NavDrawerHeaderView header = (NavDrawerHeaderView) ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
		TextView name = header.findViewById(R.id.text_view_server_name);
		assertEquals("Office", name.getText().toString());
		// The popup holds one item per stored server.
		assertEquals(2, header.popupMenu.getMenu().size());

		// Item id 1 is expected to be Den, the second server added; idling lets the switch reach
		// the header and ServerManager.
		header.popupMenu.getMenu().performIdentifierAction(1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Den", name.getText().toString());
		assertEquals("Den", ServerManager.getActiveServer(app).host);
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletKeepsTheMenuBesideTheContentAndShowsTheCoachMarkOnce() {
		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		// On this tablet configuration, the first open of MainActivity is expected to show the
		// coach-mark dialog at once.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.gotit).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the menu is part of the layout, and an item opens its screen without a drawer to close
		assertTrue(findText(main.findViewById(R.id.navigation_view), app.getString(R.string.navigation_servers)).performClick());
		// The ServersActivity intent is started immediately on the click.
		assertEquals(ServersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Clears the dialog record, so a dialog from the first open cannot satisfy the check on
		// the second open.
		ShadowDialog.reset();
		ViewsTestSupport.open(MainActivity.class, null);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
