/*
 * Runs when the remote chooser dialog is cancelled, for example by the back key, and sends the
 * welcome flow to the trouble step.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.DialogInterface;

class ScanCancelListener implements DialogInterface.OnCancelListener {
    final RemoteDiscoveryRunnable owner;

    ScanCancelListener(RemoteDiscoveryRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.owner.activity.showTroubleStep();
    }
}
