/*
 * Delivers the handshake outcome to one listener's OnHandshake; the outcome is true when the
 * handshake packet reports version 1, and fireHandshake posts one per listener.
 */
package com.dorronex.v3.backend.core;

class HandshakeNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    final boolean handshake;

    HandshakeNotifier(BackendConnection backend, BackendListener listener, boolean handshake) {
        this.backend = backend;
        this.listener = listener;
        this.handshake = handshake;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            listener.OnHandshake(handshake);
        }
    }
}
