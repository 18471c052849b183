/*
 * Hands one layout, keyed by remote id, to a listener's OnLayout on the handler's thread;
 * fireLayout posts one per listener after layout or load packets.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Layout;

class LayoutNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    final String id;
    final Layout layout;

    LayoutNotifier(BackendConnection backend, BackendListener listener, String id, Layout layout) {
        this.backend = backend;
        this.listener = listener;
        this.id = id;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            // The layout is null when a load reply carried none.
            listener.OnLayout(id, layout);
        }
    }
}
