/*
 * Closes the activity when the user confirms the prompt that there are no widgets, keeping the
 * result that onCreate set earlier.
 */
package com.dorronex.v3.frontend.widget;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;

    FinishDialogListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
