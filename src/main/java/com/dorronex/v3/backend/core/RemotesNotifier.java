/*
 * Delivers the list of remotes to one listener's OnRemotes from the handler's queue.
 */
package com.dorronex.v3.backend.core;

import java.util.ArrayList;

class RemotesNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    /**
     * fireRemotes passes getRemotes(), which returns null when no remotes are cached.
     */
    final ArrayList remotes;

    RemotesNotifier(BackendConnection backend, BackendListener listener, ArrayList remotes) {
        this.backend = backend;
        this.listener = listener;
        this.remotes = remotes;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            listener.OnRemotes(remotes);
        }
    }
}
