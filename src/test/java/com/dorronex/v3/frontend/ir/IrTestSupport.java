package com.dorronex.v3.frontend.ir;

import android.content.Context;

import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.BackendTestSupport;
import com.dorronex.v3.frontend.views.ViewsTestSupport;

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
		if (server != null)
			BackendTestSupport.useServer(StandInServer.NAME, password, server.tcpPort(), server.udpPort(), true);
		ServiceController<BackendService> controller = BackendTestSupport.startBackend(null);
		if (server != null)
			waitFor("remotes of the server", () -> controller.get().getConnector().isAuthenticated()
					&& controller.get().getConnector().getCachedRemotes() != null);
		return controller;
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		ViewsTestSupport.waitFor("timed out waiting for " + what, condition);
	}
}
