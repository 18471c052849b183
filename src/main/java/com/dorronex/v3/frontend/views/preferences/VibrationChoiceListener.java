/*
 * Handles a pick in a three-option dialog by saving the mapped number through
 * AppPrefs.setMouseDelay and closing the dialog.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;

import app.core.AppPrefs;

class VibrationChoiceListener implements DialogInterface.OnClickListener {
    final Context context;

    VibrationChoiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position maps to value: which 0 stores 0, which 1 stores 25 and which 2 stores 50.
        int[] choiceValues = new int[]{0, 25, 50};
        int choice = choiceValues[which];
        AppPrefs.setMouseDelay(context, choice);
        dialog.dismiss();
    }
}
