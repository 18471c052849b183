/*
 * Runnable that hides the fragment's input view through RemoteFragment.hideView, reaching the
 * fragment through the InputListener it was built from.
 */
package com.dorronex.v3.frontend.views.remote;

class HideKeyboardTask implements Runnable {
    final InputListener listener;

    HideKeyboardTask(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RemoteFragment.hideView(listener.fragment, listener.fragment.inputView, true);
    }
}
