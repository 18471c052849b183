/*
 * Runnable that passes one named action to a listener's OnAction when it runs. The check makes a
 * notification that is still queued after the backend stopped being active do nothing.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Action;

class ActionNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    final String name;
    final Action action;


    ActionNotifier(BackendConnection backend, BackendListener listener, String name, Action action) {
        this.backend = backend;
        this.listener = listener;
        this.name = name;
        this.action = action;
    }

    @Override
    public void run() {
        if(backend.isActive()) {
            listener.OnAction(name, action);
        }
    }
}
