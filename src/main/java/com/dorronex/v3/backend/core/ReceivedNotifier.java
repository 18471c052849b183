/*
 * Passes an incoming packet to one listener's OnReceived on the handler's thread; fireReceived
 * posts these only after authentication, once the connection's own handling has run.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Packet;

class ReceivedNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    final Packet packet;

    ReceivedNotifier(BackendConnection backend, BackendListener listener, Packet packet) {
        this.backend = backend;
        this.listener = listener;
        this.packet = packet;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            listener.OnReceived(packet);
        }
    }
}
