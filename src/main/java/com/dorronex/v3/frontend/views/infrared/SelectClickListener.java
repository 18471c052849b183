/*
 * Opens the device-selection dialog when the select button, which shows the current default
 * device, is tapped.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final IRFragment fragment;

    SelectClickListener(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showSelectDialog();
    }
}
