/*
 * Click handler that passes the main activity to Dialogs.openUpgrade.
 */
package com.dorronex.v3.frontend.views;

import android.view.View;

import com.dorronex.v3.frontend.Dialogs;

class OpenUpgradeListener implements View.OnClickListener {

    final MainActivity activity;

    OpenUpgradeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Dialogs.openUpgrade(activity);
    }
}
