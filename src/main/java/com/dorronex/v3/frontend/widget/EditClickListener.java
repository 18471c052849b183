/*
 * Sends taps on the edit button to the activity, which opens the layout editor on the root
 * control.
 */
package com.dorronex.v3.frontend.widget;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    EditClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openEditor();
    }
}
