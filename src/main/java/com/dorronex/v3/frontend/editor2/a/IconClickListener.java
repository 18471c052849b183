/*
 * Click listener that opens the activity's icon picker, passing it the id of the icon remove
 * button.
 */
package com.dorronex.v3.frontend.editor2.a;

import android.view.View;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;

class IconClickListener implements View.OnClickListener {
    final Editor2ConfigActivity activity;

    IconClickListener(Editor2ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showIconPicker(R.id.btIconRemove);
    }
}
