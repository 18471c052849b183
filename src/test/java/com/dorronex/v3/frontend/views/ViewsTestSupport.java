package com.dorronex.v3.frontend.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.BackendTestSupport;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared steps of the screen tests: list rows by title, waiting with the main looper idled, a
 * backend service connected to the stand-in server that bindService hands to the screens, and the
 * stand-in server on a second host, and opening screens that are closed after each test. Screen tests
 * that extend it get connect: a stand-in server and the backend connected to it, both stopped after
 * each test, once the screens are closed.
 */
public class ViewsTestSupport {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected StandInServer server;
	protected ServiceController<BackendService> backend;
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/** Starts a stand-in server with password and BackendService connected to it. */
	protected void connect(String password) throws Exception {
		server = new StandInServer(password);
		server.start();
		backend = connect(server, password);
	}

	/** Builds the screen with intent (or its default one) up to resumed; closeScreens closes it. */
	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return closeLater(Robolectric.buildActivity(type, intent).setup());
	}

	/** A screen built some other way, for closeScreens to close. */
	public static <T extends Activity> ActivityController<T> closeLater(ActivityController<T> controller) {
		screens.add(controller);
		return controller;
	}

	/**
	 * Closes every screen that open opened, the newest first, so nothing they posted or listen to
	 * reaches the next test. Tests call it before they stop their services and servers.
	 */
	public static void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
		screens.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopBackendAndServer() {
		closeScreens();
		if (backend != null) backend.destroy();
		if (server != null) server.stop();
	}

	/**
	 * The row of the screen's list whose title is title, bound as the list binds it (the list itself
	 * lays out only the rows that fit the screen).
	 */
	public static View row(Activity activity, String title) {
		View v = findRow(activity, title);
		if (v == null) throw new AssertionError("no row " + title);
		return v;
	}

	public static View findRow(Activity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) v.findViewById(R.id.text1);
			if (text != null && title.contentEquals(text.getText())) {
				// a parent, as in the list, for the long-press fallbacks
				new FrameLayout(activity).addView(v);
				return v;
			}
		}
		return null;
	}

	/** The subtitle shown in the row titled title. */
	public static String subtitle(Activity activity, String title) {
		return ((TextView) row(activity, title).findViewById(R.id.text2)).getText().toString();
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor("timed out", condition);
	}

	/** Idles the main looper until condition holds; after 10 s fails with message. */
	public static void waitFor(String message, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(message, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Saves the stand-in as the active server and starts BackendService, which connects to it;
	 * screens that bind the service get this one.
	 */
	public static ServiceController<BackendService> connect(StandInServer server, String password) {
		BackendTestSupport.useServer(StandInServer.NAME, password, server.tcpPort(), server.udpPort(), true);
		ServiceController<BackendService> controller = bindBackend();
		waitFor(() -> controller.get().getConnector().isAuthenticated());
		return controller;
	}

	/** Starts BackendService and has bindService hand it to the screens that bind it. */
	public static ServiceController<BackendService> bindBackend() {
		return BackendTestSupport.startBackend(null);
	}

	/**
	 * The stand-in server as a second host: a network namespace joined to this one by a veth pair.
	 * The screens' searches broadcast to UDP 9511 from UDP 9511 itself, so the server that answers
	 * them cannot run on this host. start points the app's broadcast at it; stop undoes it all.
	 */
	public static class SecondHost {
		private final long id = ProcessHandle.current().pid();
		private final String ns;
		private final String host;
		public final String peer;
		private Process server;
		private String broadcast;

		/** The namespace prefix + this process's id, on 10.net.x.0/30: one with another prefix and net can run beside it. */
		public SecondHost(String prefix, int net) {
			ns = prefix + id;
			host = "10." + net + "." + (id % 200 + 20) + ".1";
			peer = "10." + net + "." + (id % 200 + 20) + ".2";
		}

		/** Makes the namespace and starts the stand-in server in it, with password and the ports 9512 and 9511. */
		public void start(String password) throws Exception {
			sh("ip", "netns", "add", ns);
			sh("ip", "link", "add", ns + "a", "type", "veth", "peer", "name", ns + "b");
			sh("ip", "link", "set", ns + "b", "netns", ns);
			sh("ip", "addr", "add", host + "/30", "dev", ns + "a");
			sh("ip", "link", "set", ns + "a", "up");
			sh("ip", "netns", "exec", ns, "ip", "addr", "add", peer + "/30", "dev", ns + "b");
			sh("ip", "netns", "exec", ns, "ip", "link", "set", ns + "b", "up");
			server = new ProcessBuilder("ip", "netns", "exec", ns,
					System.getProperty("java.home") + "/bin/java", "-Dstandin.bind=" + peer,
					"-cp", System.getProperty("java.class.path"), "standin.server.StandInServer", password, "9512", "9511")
					.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "standin-" + ns + ".log")).start();
			broadcast = System.setProperty("remoteir.broadcast", peer);
		}

		/** Call it once the screen's search has closed its socket on UDP 9511. */
		public void stop() throws Exception {
			if (broadcast != null) System.setProperty("remoteir.broadcast", broadcast);
			else System.clearProperty("remoteir.broadcast");
			if (server != null) server.destroyForcibly().waitFor();
			sh("ip", "netns", "del", ns);
		}

		private static void sh(String... command) throws Exception {
			Process p = new ProcessBuilder(command).inheritIO().start();
			assertEquals(String.join(" ", command), 0, p.waitFor());
		}
	}
}
