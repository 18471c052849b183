/*
 * Handles the positive button of the unsaved-changes prompt by dropping the work: it ends the
 * activity with a cancelled result.
 */
package com.dorronex.v3.frontend.widget;

import android.content.DialogInterface;

class DiscardDialogListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;

    DiscardDialogListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelAndFinish();
    }
}
