/*
 * Sends taps on the export button to the activity, which shares the layout as Base64 text.
 */
package com.dorronex.v3.frontend.widget;

import android.view.View;

class ExportClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    ExportClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareWidget();
    }
}
