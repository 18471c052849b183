/*
 * Handles a pick in the theme dialog. It saves "light" or "dark" as the "theme" string preference,
 * dismisses the dialog and posts a SettingsChangedEvent on the shared bus.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;

import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.shared.events.SettingsChangedEvent;

class ThemeChoiceListener implements DialogInterface.OnClickListener {
    final Context context;

    ThemeChoiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index maps by position: which 0 stores "light" and which 1 stores "dark"; any other
        // index throws.
        String[] choices = new String[]{"light", "dark"};
        String choice = choices[which];
        PreferenceDialogs.putStringPref(context, "theme", choice);
        dialog.dismiss();
        SharedHolder.getBus()
                .post(new SettingsChangedEvent());
    }
}
