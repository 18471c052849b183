/*
 * Posted from NetworkFragment's handler after each visible resume; if the activity reports
 * Bluetooth enabled, it advances the flow to the install step, otherwise it does nothing.
 */
package com.dorronex.v3.frontend.views.welcome;

class ConnectionRetryRunnable implements Runnable {
    final NetworkFragment fragment;

    ConnectionRetryRunnable(NetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.activity.isBluetoothEnabled()) {
            fragment.activity.showInstallStep();
        }
    }
}
