/*
 * A test that starts StandInServer with password "pwd" and stores it as the selected server entry.
 * It then builds BackendService, binds through BackendConnector and waits for the OnAuthenticate
 * callback. The listener appends every authenticate result to a list, so the test can require
 * exactly one success. waitFor runs the main looper between polls so callbacks queued there are
 * delivered. tearDown unbinds, forces a disconnect and stops the server, in that order.
 */
package com.dorronex.v3.backend.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * A client binds BackendService through BackendConnector, as the screens do, and the service
 * connects to the stand-in server, does the handshake and authenticates with the password of the
 * selected server entry. (A wrong password: BackendServiceTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackendAuthenticationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> authenticated = new ArrayList<>();
    private StandInServer server;
    private BackendService service;
    private BackendConnector connector;

    private final BackendObserver observer = new BackendObserver() {
        @Override public void onBackendAttached(BackendConnection backend) { }
        @Override public void onBackendDetached(BackendConnection backend) { }
    };

    /**
     * Only OnAuthenticate records anything; the other callbacks are accepted and ignored.
     */
    private final BackendListener listener = new BackendListenerAdapter() {
        @Override public void OnAuthenticate(boolean success) { authenticated.add(success); }
        @Override public void OnAction(String id, Action action) { }
        @Override public void OnLayout(String id, Layout layout) { }
        @Override public void OnRemotes(ArrayList<Remote> remotes) { }
        @Override public void OnState(String id, Layout layout) { }
        @Override public void OnStatusChanged(boolean ready) { }
    };

    private void connectWith(String password) throws Exception {
        server = new StandInServer("pwd");
        server.start();
        // Server name, the password under test, both ports, and true. The entry is stored before
        // the service is built.
        BackendTestSupport.useServer(StandInServer.NAME, password, server.tcpPort(), server.udpPort(), true);
        service = BackendTestSupport.buildBackend(null).create().get();
        connector = new BackendConnector(app);
        connector.bind(observer, listener);
        // Returns after the first authenticate result or after about ten seconds, whichever comes
        // first.
        waitFor(() -> !authenticated.isEmpty());
    }

    /**
     * Up to 1000 polls of 10 ms, running the main looper after each sleep.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        // Each step is guarded because connectWith may stop partway, leaving the later fields
        // null.
        if (connector != null) connector.unbind();
        if (service != null) service.forceDisconnect();
        if (server != null) server.stop();
    }

    @Test
    public void connectsAndAuthenticatesOverTheEncryptedLink() throws Exception {
        connectWith("pwd");

        // Exactly one callback, and it reports success; a failure or a second attempt would change
        // the list.
        assertEquals(List.of(true), authenticated);
        BackendConnection backend = service.getConnector();
        assertTrue(backend.isConnected());
        assertTrue(backend.isAuthenticated());
        assertTrue(backend.isSecure());
        // The connection is secure but not marked as a business connection for this server.
        assertFalse(backend.isBusiness());
        // After auth the client asks for the sync hash, already encrypted, and the server answers.
        waitFor(() -> server.requests().contains("HASH"));
        // The server's recorded requests must include both the authentication reply and the hash
        // request.
        assertTrue(server.requests().contains("AUTH ok"));
        assertTrue(server.requests().contains("HASH"));
    }
}
