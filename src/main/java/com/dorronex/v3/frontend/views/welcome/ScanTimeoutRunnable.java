/*
 * Posted by SearchFragment five seconds after scanning starts; unless removed first, it sends the
 * flow to the trouble step.
 */
package com.dorronex.v3.frontend.views.welcome;

class ScanTimeoutRunnable implements Runnable {
    final SearchFragment fragment;

    ScanTimeoutRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activity.showTroubleStep();
    }
}
