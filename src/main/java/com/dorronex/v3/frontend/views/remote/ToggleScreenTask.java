/*
 * Runnable wrapper that calls toggleScreen on the fragment it was given.
 */
package com.dorronex.v3.frontend.views.remote;

class ToggleScreenTask implements Runnable {
    final RemoteFragment fragment;

    ToggleScreenTask(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toggleScreen();
    }
}
