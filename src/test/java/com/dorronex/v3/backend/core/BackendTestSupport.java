package com.dorronex.v3.backend.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared steps of the tests that run BackendService: a server on this machine saved as the active
 * one, the service built with bindService handing out its own binder, and waiting with the main
 * looper idled.
 */
public class BackendTestSupport {

	/**
	 * Saves the server at 127.0.0.1:tcpPort,udpPort under name (as ServerManager does; active also
	 * makes it the active server there) and stores it as the "host" the service connects to.
	 */
	public static void useServer(String name, String password, int tcpPort, int udpPort, boolean active) {
		Application app = RuntimeEnvironment.getApplication();
		RemoteEntry entry = new RemoteEntry(name, password, "tcp", "127.0.0.1:" + tcpPort + "," + udpPort, "", "");
		ServerManager.addServer(app, entry, active);
		AppPrefs.setHost(app, entry);
	}

	/**
	 * Builds BackendService (with intent, or none). Robolectric binds a service only to a binder it
	 * is given: every bind, also the IR drivers' own during onCreate, gets the app's own binder, and
	 * unbinding tells the client nothing, as Android would.
	 */
	public static ServiceController<BackendService> buildBackend(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<BackendService> controller = Robolectric.buildService(BackendService.class, intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendService.class),
				controller.get().new BackendBinder());
		// Android calls onServiceDisconnected only when the service's process dies, never on unbind.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		return controller;
	}

	/** Builds BackendService as buildBackend does, creates and starts it. */
	public static ServiceController<BackendService> startBackend(Intent intent) {
		return buildBackend(intent).create().startCommand(0, 1);
	}

	/** Idles the main looper until condition holds, for 10 s at most; a timeout names what server saw. */
	public static void waitFor(StandInServer server, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out" + (server != null ? "; server saw " + server.requests() : ""),
					System.currentTimeMillis() < end);
			idle(20);
		}
	}

	/** Idles the main looper, with real time for the network threads, for millis. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}
}
