/*
 * Runnable wrapper that calls toggleMedia on the fragment it was given.
 */
package com.dorronex.v3.frontend.views.remote;

class ToggleMediaTask implements Runnable {
    final RemoteFragment fragment;

    ToggleMediaTask(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toggleMedia();
    }
}
