package com.dorronex.v3.frontend.views.servers;

import static com.dorronex.v3.frontend.views.ViewsTestSupport.findRow;
import static com.dorronex.v3.frontend.views.ViewsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.ViewsTestSupport.SecondHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * The screen finds servers with a broadcast to UDP 9511 from UDP 9511 itself, so the
 * stand-in server that answers it runs as a second host: a network namespace joined to this one
 * by a veth pair, which the test makes and removes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SecondHost secondHost = new SecondHost("rir", 251);
	private ActivityController<ServersActivity> controller;

	@Before
	public void startServerOnASecondHost() throws Exception {
		secondHost.start("pw");
	}

	@After
	public void stopServer() throws Exception {
		// pausing closes the screen's discovery socket on UDP 9511
		ViewsTestSupport.closeScreens();
		secondHost.stop();
	}

	private static void type(ServerActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void addAServerByHandFindOneByBroadcastChooseItAndRemoveTheFirst() throws Exception {
		controller = ViewsTestSupport.open(ServersActivity.class, null);
		ServersActivity servers = controller.get();
		shadowOf(servers).clickMenuItem(R.id.menu_add);
		Intent add = shadowOf(servers).getNextStartedActivity();
		assertEquals(ServerActivity.class.getName(), add.getComponent().getClassName());

		ServerActivity form = ViewsTestSupport.open(ServerActivity.class, add).get();
		type(form, R.id.tcp_name, "Office");
		type(form, R.id.tcp_host, "127.0.0.1");
		type(form, R.id.tcp_port, "9600");
		type(form, R.id.udp_port, "9601");
		type(form, R.id.username, "me");
		type(form, R.id.password, "secret");
		shadowOf(form).clickMenuItem(R.id.menu_save);
		assertTrue(form.isFinishing());
		List<RemoteEntry> hosts = AppPrefs.getHosts(app);
		assertEquals("Office", hosts.get(0).host);
		assertEquals("127.0.0.1:9600,9601", hosts.get(0).path);
		assertEquals("me:secret", hosts.get(0).port);

		// back on the list, the broadcast repeated every 3 s finds the stand-in
		controller.pause().resume();
		long end = System.currentTimeMillis() + 30000;
		long reopen = System.currentTimeMillis() + 10000;
		while (findRow(servers, "StandIn") == null) {
			if (System.currentTimeMillis() > reopen) {
				// a socket just closed may keep UDP 9511 a moment: reopen the screen, as a user would
				controller.pause().resume();
				reopen = System.currentTimeMillis() + 10000;
			}
			if (System.currentTimeMillis() > end) {
				// the screen's socket needs UDP 9511 to itself
				Process ss = new ProcessBuilder("ss", "-uanp", "sport = :9511").start();
				throw new AssertionError("no server found; " + new String(ss.getInputStream().readAllBytes()));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Thread.sleep(100);
		}
		row(servers, "StandIn").performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView().findViewById(R.id.password)).setText("pw");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("StandIn", AppPrefs.getHost(app).host);
		assertTrue(AppPrefs.getHost(app).path.startsWith(secondHost.peer + ":"));
		assertEquals("pw", AppPrefs.getHost(app).port);

		// a long press offers to edit or remove a saved server
		ServersFragment fragment = (ServersFragment) servers.getSupportFragmentManager().findFragmentById(R.id.servers_fragment);
		assertTrue(row(servers, "Office").performLongClick());
		ActionMode mode = fragment.actionMode;
		fragment.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_remove));
		shadowOf(Looper.getMainLooper()).idle();
		hosts = AppPrefs.getHosts(app);
		assertEquals(1, hosts.size());
		assertEquals("StandIn", hosts.get(0).host);
	}
}
