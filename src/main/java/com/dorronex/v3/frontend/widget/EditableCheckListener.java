/*
 * Copies the editable checkbox state into the loaded widget data and redraws the preview, where
 * that flag shows or hides the edit button.
 */
package com.dorronex.v3.frontend.widget;

import android.widget.CompoundButton;

class EditableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WidgetConfigActivity activity;

    EditableCheckListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton sender, boolean checked) {
        if (activity.widgetData != null)
            activity.widgetData.editable = checked;
        activity.refreshPreview();
    }
}
