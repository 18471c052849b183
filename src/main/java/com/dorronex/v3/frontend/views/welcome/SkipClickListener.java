/*
 * Click handler for the install screen's skip button; it asks the activity to jump straight to the
 * not-connected step.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final InstallFragment fragment;

    SkipClickListener(InstallFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.skipToNotConnected();
    }
}
