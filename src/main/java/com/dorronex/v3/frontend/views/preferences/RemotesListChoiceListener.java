/*
 * Handles a pick in a remote list dialog by saving the selected entry as the "remotes_list" string
 * preference and closing the dialog; unlike the other choice listeners, it posts no settings
 * event.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;

class RemotesListChoiceListener implements DialogInterface.OnClickListener {
    final Context context;
    final String[] remotes;

    RemotesListChoiceListener(Context context, String[] remotes) {
        this.context = context;
        this.remotes = remotes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceDialogs.putStringPref(context, "remotes_list", remotes[which]);
        dialog.dismiss();
    }
}
