/*
 * Click listener that clears the control's icon: it hides the remove button found under the stored
 * root view, sets Icon to null and asks the activity to redraw the preview.
 */
package com.dorronex.v3.frontend.editor2.a;

import android.view.View;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;

class IconRemoveListener implements View.OnClickListener {
    final View view;
    final Control control;
    final Editor2ConfigActivity activity;

    IconRemoveListener(View view, Control control, Editor2ConfigActivity activity) {
        this.view = view;
        this.control = control;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        view.findViewById(R.id.btIconRemove).setVisibility(View.GONE);
        control.Icon = null;
        activity.refreshPreview();
    }
}
