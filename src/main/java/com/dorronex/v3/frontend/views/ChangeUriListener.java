/*
 * Click handler that opens the URI wizard prefilled with the share screen's current URI. The
 * result returns to ShareQrActivity.onActivityResult under uriEditRequestCode, which rebuilds the
 * QR image.
 */
package com.dorronex.v3.frontend.views;

import android.content.Intent;
import android.view.View;

import com.dorronex.v3.frontend.editor2.Editor2URIWizardActivity;

class ChangeUriListener implements View.OnClickListener {
    final ShareQrActivity activity;

    ChangeUriListener(ShareQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(
                new Intent(activity, Editor2URIWizardActivity.class).putExtra("uri", activity.uri),
                activity.uriEditRequestCode
        );
    }
}
