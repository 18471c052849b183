/*
 * Handles a tap in the remote chooser dialog. The tapped index picks from the same array the
 * adapter shows, the activity selects that server and moves to the connected step, and the dialog
 * is then closed.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.DialogInterface;

import com.dorronex.v3.backend.core.RemoteEntry;

class RemoteChoiceListener implements DialogInterface.OnClickListener {
    final RemoteDiscoveryRunnable owner;
    final RemoteEntry[] remotes;

    RemoteChoiceListener(RemoteDiscoveryRunnable owner, RemoteEntry[] remotes) {
        this.owner = owner;
        this.remotes = remotes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoteEntry entry = remotes[which];
        owner.owner.activity.selectServer(entry);
        owner.owner.activity.showConnectedStep();
        dialog.dismiss();
    }
}
