/*
 * Runnable that passes one named state and its Layout to the listener's OnState. As with
 * ActionNotifier, the call is skipped once the backend is no longer active.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Layout;

class StateNotifier implements Runnable {

    final BackendConnection backend;
    final BackendListener listener;
    final String state;
    final Layout layout;


    StateNotifier(BackendConnection backend, BackendListener listener, String state, Layout layout) {
        this.backend = backend;
        this.listener = listener;
        this.state = state;
        this.layout = layout;
    }

    @Override
    public void run() {
        if(backend.isActive()) {
            listener.OnState(state, layout);
        }
    }
}
