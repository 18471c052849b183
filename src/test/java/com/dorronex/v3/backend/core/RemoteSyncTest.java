/*
 * Runs BackendService against a StandInServer that accepts "secret" and checks the sync through
 * the connector's cache and the server's request log. Each test gets a fresh server, saved as the
 * host in setUp. The service controller is kept, so the test or tearDown can destroy it before the
 * server stops. count matches requests by exact string, so it tells how often SYNC or HASH reached
 * the server.
 */
package com.dorronex.v3.backend.core;

import static com.dorronex.v3.backend.core.BackendTestSupport.idle;
import static com.dorronex.v3.backend.core.BackendTestSupport.startBackend;
import static com.dorronex.v3.backend.core.BackendTestSupport.useServer;
import static com.dorronex.v3.backend.core.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.AppPrefs;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.license.LicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * BackendService connects to the stand-in server, syncs the remotes list and every layout
 * into RemoteCache and keeps the server's hash; a later connection finds the cache up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSyncTest {
	private StandInServer server;
	private ServiceController<BackendService> controller;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer("secret");
		server.start();
		useServer("localhost", "secret", server.tcpPort(), server.udpPort(), false);
	}

	@After
	public void tearDown() {
		if (controller != null) controller.destroy();
		server.stop();
	}

	@Test
	public void remotesAndLayoutsAreSyncedIntoTheCache() {
		Context context = RuntimeEnvironment.getApplication();
		BackendConnection backend = startService();

		// A nonzero hash stored under the server name "localhost" marks the sync as done, so the
		// cache is read only after it.
		waitFor(server, () -> AppPrefs.getHash(context, "localhost") != 0);

		assertTrue(backend.isAuthenticated());
		// Logging in alone leaves the license locked.
		assertFalse(LicenseManager.isUnlocked(context));
		ArrayList<Remote> remotes = backend.getCachedRemotes();
		assertEquals(3, remotes.size());
		for (Remote r : remotes) {
			assertNotNull(r.ID, backend.getLayout(r.ID));
		}
		assertEquals("Media Player", backend.findRemote("Unified.Media").Name);

		// Listing asks the server with the cached hash and hands the list to the listeners.
		final List<ArrayList<Remote>> listed = new ArrayList<>();
		backend.addListener(new BackendListenerAdapter() {
			@Override
			public void OnRemotes(ArrayList<Remote> list) {
				listed.add(list);
			}

			@Override
			public void OnAction(String id, Action action) {
			}
		});
		backend.requestRemotes();
		waitFor(server, () -> !listed.isEmpty());
		assertEquals(3, listed.get(0).size());
		assertTrue(server.requests().contains("REMOTES"));

		// A new connection compares hashes and asks for nothing more.
		controller.destroy();
		controller = null;
		int syncs = count("SYNC");
		startService();
		// A second HASH request shows the new connection compared hashes; 300 ms more idling gives
		// any extra SYNC time to show up before the count is checked.
		waitFor(server, () -> count("HASH") == 2);
		idle(300);
		assertEquals(syncs, count("SYNC"));
	}

	private BackendConnection startService() {
		controller = startBackend(null);
		return controller.get().getConnector();
	}

	private int count(String request) {
		int n = 0;
		for (String r : server.requests()) if (r.equals(request)) n++;
		return n;
	}
}
