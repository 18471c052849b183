/*
 * Delivers one ready result to one listener's OnAuthenticate; fireReady posts one per listener
 * through the connection's handler, ahead of the matching status notices.
 */
package com.dorronex.v3.backend.core;

class AuthenticateNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    final boolean authenticated;

    AuthenticateNotifier(BackendConnection backend, BackendListener listener, boolean authenticated) {
        this.backend = backend;
        this.listener = listener;
        this.authenticated = authenticated;
    }

    @Override
    public void run() {
        // isActive covers the whole connection, so a listener removed meanwhile is still called
        // while others remain.
        if (backend.isActive()) {
            listener.OnAuthenticate(authenticated);
        }
    }
}
