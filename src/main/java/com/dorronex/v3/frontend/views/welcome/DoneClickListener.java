/*
 * Click handler for the install screen's done button; it moves the welcome flow on to the scan
 * step.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final InstallFragment fragment;

    DoneClickListener(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.showScanStep();
    }
}
