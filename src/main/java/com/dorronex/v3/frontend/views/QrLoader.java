package com.dorronex.v3.frontend.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the QR image for url off the UI thread and hands it to ShowQrBitmapTask on the
 * activity's handler.
 */
class QrLoader implements Runnable {
    final ShareQrActivity activity;
    final String url;

    QrLoader(ShareQrActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            activity.uiHandler.post(new ShowQrBitmapTask(this, bitmap));
        } catch (Exception e) {
            Log.d("QrLoader", "Could not load QR code: " + e.getMessage());
        }
    }
}
