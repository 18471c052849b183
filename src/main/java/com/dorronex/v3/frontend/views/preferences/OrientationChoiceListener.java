/*
 * Handles a pick in the orientation dialog. It saves the chosen value as the "orientation" string
 * preference, closes the dialog, and then posts a SettingsChangedEvent on the shared bus to notify
 * subscribers.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;

import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.shared.events.SettingsChangedEvent;

class OrientationChoiceListener implements DialogInterface.OnClickListener {
    final Context context;

    OrientationChoiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The order must match the dialog's item order. For example, which 0 stores "none" and
        // which 3 stores "natural"; an index above 3 throws ArrayIndexOutOfBoundsException.
        String[] choices = new String[]{"none", "landscape", "portrait", "natural"};
        String choice = choices[which];
        PreferenceDialogs.putStringPref(context, "orientation", choice);
        dialog.dismiss();
        SharedHolder.getBus()
                .post(new SettingsChangedEvent());
    }
}
