/*
 * Runnable wrapper that calls toggleMouse on the fragment it was given.
 */
package com.dorronex.v3.frontend.views.remote;

class ToggleMouseTask implements Runnable {
    final RemoteFragment fragment;

    ToggleMouseTask(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toggleMouse();
    }
}
