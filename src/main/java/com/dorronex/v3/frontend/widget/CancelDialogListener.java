/*
 * Handles the negative button of the unsaved-changes prompt. Its empty body keeps the activity
 * open, and the dialog just closes.
 */
package com.dorronex.v3.frontend.widget;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;

    CancelDialogListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
