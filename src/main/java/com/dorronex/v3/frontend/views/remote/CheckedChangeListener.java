/*
 * Runs a license check on a compound button's checked change, then passes the map entry's value as
 * a key code, with the new checked state, to the input view's chord handling.
 */
package com.dorronex.v3.frontend.views.remote;

import android.content.Context;
import android.widget.CompoundButton;

import java.util.Map;

import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RemoteInputView inputView;
    final Context context;
    final Map.Entry entry;

    CheckedChangeListener(RemoteInputView inputView, Context context, Map.Entry entry) {
        this.inputView = inputView;
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // When the license is locked, the button is put back to unchecked so no chord key stays
        // selected, and the upgrade dialog opens instead.
        if (!LicenseManager.isUnlocked(context)) {
            v.setChecked(false);
            Dialogs.openUpgrade(context);
        } else {
            // The entry's value must be a String key code, or this cast throws ClassCastException.
            String keyCode = (String) entry.getValue();
            inputView.chordKeyChanged(keyCode, isChecked);
        }
    }
}
