/*
 * Runnable that makes the fragment's input view show its keyboard; inputView is looked up when the
 * task runs.
 */
package com.dorronex.v3.frontend.views.remote;

class PreviewRefreshTask implements Runnable {
    final RemoteFragment fragment;

    PreviewRefreshTask(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.inputView.showKeyboard();
    }
}
