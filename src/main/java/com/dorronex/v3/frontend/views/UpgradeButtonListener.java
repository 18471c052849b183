/*
 * Click handler for the get-full button that passes the activity's campaign, which may be null, to
 * the license checker's onProductChanged.
 */
package com.dorronex.v3.frontend.views;

import android.view.View;

class UpgradeButtonListener implements View.OnClickListener {

    final UpgradeActivity activity;

    UpgradeButtonListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.licenseChecker.onProductChanged(activity.campaign);
    }
}
