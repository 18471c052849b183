/*
 * OK handler for the sync-required dialog: it always dismisses the dialog, and it also finishes
 * the captured activity when finishOnDismiss was true at construction.
 */
package com.dorronex.v3.frontend;

import android.app.Activity;
import android.content.DialogInterface;

class SyncRequiredListener implements DialogInterface.OnClickListener {
    final boolean finishOnDismiss;
    final Activity activity;
    SyncRequiredListener(boolean finishOnDismiss, Activity activity) {
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (finishOnDismiss) {
            activity.finish();
        }
    }
}
