/*
 * Reports a learn timeout by feeding the fragment a result with no code and the message Timeout.
 */
package com.dorronex.v3.frontend.views.infrared;

class TimeoutRunnable implements Runnable {
    final IRFragment fragment;

    TimeoutRunnable(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onLearnResult(null, "Timeout");
    }
}
