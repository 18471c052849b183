package com.dorronex.v3.frontend.ir;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.RemoteEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared steps of the IR tests: the settings that keep every IR device on this machine, and
 * BackendService (which starts the IR controller in onCreate) with bindService handing out its
 * binder from the start, so the REMOTE driver's own bind during onCreate reaches it too.
 */
public class IrTestSupport {

	/**
	 * Every device on loopback, on ports of this run's own: other runs on this machine (and their
	 * iTach beacons) stay apart.
	 */
	public static void keepDevicesLocal() {
		System.setProperty("remoteir.broadcast", "127.0.0.1");
		System.setProperty("remoteir.itach.interface", "lo");
		System.setProperty("remoteir.itach.mask", "255.255.255.255");
		System.setProperty("remoteir.itach.beaconport", String.valueOf(freePort()));
		System.setProperty("remoteir.keene.localport", "0");
		System.setProperty("remoteir.keene.localcmdport", "0");
		// No phone emitter unless a test registers one.
		ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, false);
	}

	public static int freePort() {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts BackendService; with a server, saves it as the active one first and waits for its remotes. */
	public static ServiceController<BackendService> startBackend(StandInServer server, String password) {
		Application app = RuntimeEnvironment.getApplication();
		if (server != null) {
			RemoteEntry entry = new RemoteEntry(StandInServer.NAME, password, "tcp",
					"127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), "", "");
			ServerManager.addServer(app, entry, true);
			AppPrefs.setHost(app, entry);
		}
		ServiceController<BackendService> controller = Robolectric.buildService(BackendService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendService.class),
				controller.get().new BackendBinder());
		controller.create().startCommand(0, 1);
		if (server != null)
			waitFor("remotes of the server", () -> controller.get().getConnector().isAuthenticated()
					&& controller.get().getConnector().getCachedRemotes() != null);
		return controller;
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
