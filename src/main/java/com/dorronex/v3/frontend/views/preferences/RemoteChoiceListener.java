/*
 * Handles a pick in the remote selection dialog. It stores the chosen entry as the "remotes"
 * string preference, dismisses the dialog and posts a SettingsChangedEvent on the shared bus.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;

import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.shared.events.SettingsChangedEvent;

class RemoteChoiceListener implements DialogInterface.OnClickListener {
    final Context context;
    final String[] remotes;

    RemoteChoiceListener(Context context, String[] remotes) {
        this.context = context;
        this.remotes = remotes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked index selects directly from the array given to the constructor, so that
        // array must list entries in the same order the dialog shows them.
        PreferenceDialogs.putStringPref(context, "remotes", remotes[which]);
        dialog.dismiss();
        SharedHolder.getBus()
                .post(new SettingsChangedEvent());
    }
}
