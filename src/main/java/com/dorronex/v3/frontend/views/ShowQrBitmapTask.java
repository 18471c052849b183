/*
 * Runnable that hands a loaded QR bitmap to the share activity held by its loader, through
 * showQrBitmap.
 */
package com.dorronex.v3.frontend.views;

import android.graphics.Bitmap;

class ShowQrBitmapTask implements Runnable {
    final QrLoader loader;
    final Bitmap bitmap;

    ShowQrBitmapTask(QrLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.activity.showQrBitmap(bitmap);
    }
}
