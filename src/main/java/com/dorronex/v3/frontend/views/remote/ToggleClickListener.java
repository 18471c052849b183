/*
 * Handles clicks on key toggle buttons. If the license is locked, the upgrade dialog opens.
 * Otherwise the map entry's value is pressed as a key code on the input view. Outside chord mode,
 * a ToggleButton is unchecked again, so it behaves like a plain button.
 */
package com.dorronex.v3.frontend.views.remote;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import java.util.Map;

import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;

class ToggleClickListener implements View.OnClickListener {
    final RemoteInputView inputView;
    final Context context;
    final Map.Entry entry;

    ToggleClickListener(RemoteInputView inputView, Context context, Map.Entry entry) {
        this.inputView = inputView;
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (!LicenseManager.isUnlocked(context)) {
            Dialogs.openUpgrade(context);
        } else {
            // reset the checked state if not in chord mode
            if (!inputView.chordMode && v instanceof ToggleButton) {
                ((ToggleButton) v).setChecked(false);
            }

            // The entry value must be a String key code; pressKey receives it whether chord mode
            // is on or off.
            String keyCode = (String) entry.getValue();
            inputView.pressKey(keyCode);
        }
    }
}
