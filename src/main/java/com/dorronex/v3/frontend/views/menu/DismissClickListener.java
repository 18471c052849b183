/*
 * Closes the activity's coach-mark dialog when its "gotit" view is tapped; showCoachMark creates
 * the dialog before attaching this listener.
 */
package com.dorronex.v3.frontend.views.menu;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final NavDrawerActivity activity;

    DismissClickListener(NavDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
