/*
 * Reports the ready result to one listener's OnStatusChanged; fireReady posts every
 * AuthenticateNotifier first, so all OnAuthenticate calls run before these.
 */
package com.dorronex.v3.backend.core;

class ReadyStatusNotifier implements Runnable{
    final BackendConnection backend;
    final BackendListener listener;
    final boolean ready;

    ReadyStatusNotifier(BackendConnection backend, BackendListener listener, boolean ready) {
        this.backend = backend;
        this.listener = listener;
        this.ready = ready;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            listener.OnStatusChanged(ready);
        }
    }
}
