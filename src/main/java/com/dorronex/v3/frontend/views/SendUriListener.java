/*
 * Click handler that shares the activity's uri as plain text through the system chooser, titled
 * with the share-QR string resource, so the user picks the app that receives it.
 */
package com.dorronex.v3.frontend.views;

import android.content.Intent;
import android.view.View;

import com.Calsanex.RemoteIR.R;

/**
 * Sends the shared URI as text to another app.
 */
class SendUriListener implements View.OnClickListener {
    final ShareQrActivity activity;

    SendUriListener(ShareQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.uri);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.title_share_qr)));
    }
}
