/*
 * Sends taps on the import button to the activity, which asks the user to paste a widget
 * definition.
 */
package com.dorronex.v3.frontend.widget;

import android.view.View;

class ImportClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    ImportClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showImportDialog();
    }
}
