package com.dorronex.v3.wear;

import android.app.Application;
import android.content.Intent;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.BackendTestSupport;
import com.dorronex.v3.backend.core.RemoteEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test support for the widgets-area jobs: the stand-in PC server as the app's host, and
 * BackendService started (as the system would for a start or a bind) with the given intent.
 */
public class StandInBackend {
	public final StandInServer server = new StandInServer("pwd");
	public ServiceController<BackendService> service;

	public StandInBackend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.start();
		RemoteEntry entry = new RemoteEntry("localhost", "pwd", "tcp",
				"127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), "", "");
		ServerManager.addServer(app, entry, false);
		AppPrefs.setHost(app, entry);
	}

	/** Starts BackendService with the intent and lets bindService reach it. */
	public BackendService start(Intent intent) {
		service = BackendTestSupport.startBackend(intent);
		return service.get();
	}

	/** A later startService reaching the running service. */
	public void deliver(Intent intent) {
		service.get().onStartCommand(intent, 0, 2);
	}

	public void stop() {
		if (service != null)
			service.destroy();
		server.stop();
	}

	public static void waitFor(BooleanSupplier condition) {
		BackendTestSupport.waitFor(null, condition);
	}
}
