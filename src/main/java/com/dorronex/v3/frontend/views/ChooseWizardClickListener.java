/*
 * Dialog button handler that starts the URI wizard for a result with request code 2, then closes
 * the dialog it belongs to.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorronex.v3.frontend.editor2.Editor2URIWizardActivity;

class ChooseWizardClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;
    final MainActivity mainActivity;

    ChooseWizardClickListener(MainActivity mainActivity, Activity activity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from activity, but mainActivity receives the result. Code 2 differs
        // from the 0 and 1 used by the manual and NFC listeners in this package.
        mainActivity.startActivityForResult(new Intent(activity, Editor2URIWizardActivity.class), 2);
        dialog.dismiss();
    }
}
