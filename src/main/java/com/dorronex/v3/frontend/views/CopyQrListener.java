/*
 * Copies the QR-service URL built from the current URI to the clipboard and confirms with a short
 * toast.
 */
package com.dorronex.v3.frontend.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;

class CopyQrListener implements View.OnClickListener {
    final ShareQrActivity activity;

    CopyQrListener(ShareQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the older android.text ClipboardManager, whose setText takes plain text directly,
        // without a ClipData wrapper.
        ClipboardManager mgr = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        mgr.setText(activity.buildQrUrl());
        Toast.makeText(activity, R.string.share_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }
}
