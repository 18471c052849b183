/*
 * Dialog button handler that starts the URI wizard with request code 1 only when AppHelper reports
 * NFC as enabled. Otherwise it shows a long toast saying NFC is unavailable or disabled.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.Editor2URIWizardActivity;
import com.dorronex.v3.util.AppHelper;

class NfcWizardClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;
    final MainActivity mainActivity;

    NfcWizardClickListener(MainActivity mainActivity, Activity activity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!AppHelper.isNfcEnabled(activity)) {
            Toast.makeText(activity,
                    mainActivity.getString(R.string.nfc_unavailable_or_disabled),
                    Toast.LENGTH_LONG).show();
        } else {
            mainActivity.startActivityForResult(new Intent(activity, Editor2URIWizardActivity.class), 1);
        }
        // The dialog is dismissed on both paths, so it closes whether or not the wizard opened.
        dialog.dismiss();
    }
}
