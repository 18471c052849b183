/*
 * Dialog item handler that takes the remote at the tapped index in the picker's filtered list and
 * asks ShortcutActivity to build a shortcut for it.
 */
package com.dorronex.v3.frontend.views;

import android.content.DialogInterface;

import com.dorronex.v3.backend.data.Remote;

import java.util.List;

class ShortcutPickListener implements DialogInterface.OnClickListener {
    final ShortcutActivity activity;
    final List remotes;

    ShortcutPickListener(ShortcutActivity activity, List remotes) {
        this.activity = activity;
        this.remotes = remotes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Remote remote = (Remote) remotes.get(which);
        activity.createShortcut(remote);
    }
}
