/*
 * Click handler that asks the activity for its QR image URL and opens that URL with a view intent,
 * so another app shows the image.
 */
package com.dorronex.v3.frontend.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the QR image itself in the browser.
 */
class QrImageClickListener implements View.OnClickListener {
    final ShareQrActivity activity;

    QrImageClickListener(ShareQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.buildQrUrl())));
    }
}
