/*
 * Confirm-button handler for a seek bar dialog that saves the bar's position as the mouse
 * sensitivity through AppPrefs and then closes the dialog.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import app.core.AppPrefs;

class SeekBarConfirmListener implements DialogInterface.OnClickListener {
    final SeekBar seekBar;
    final Context context;

    SeekBarConfirmListener(SeekBar seekBar, Context context) {
        this.seekBar = seekBar;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Progress is read only at confirm time, so moving the bar and then cancelling leaves the
        // stored sensitivity unchanged.
        int progress = seekBar.getProgress();
        AppPrefs.setMouseSensitivity(context, progress);
        dialog.dismiss();
    }
}
