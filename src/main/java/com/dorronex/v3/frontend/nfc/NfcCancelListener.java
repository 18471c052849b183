/*
 * Runs when the dialog is cancelled, for example with the back key, and stops NFC tag writing
 * through disableDispatch on its NfcWriter.
 */
package com.dorronex.v3.frontend.nfc;

import android.content.DialogInterface;

class NfcCancelListener implements DialogInterface.OnCancelListener {
    final NfcWriter writer;

    NfcCancelListener(NfcWriter writer) {
        this.writer = writer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        writer.disableDispatch();
    }
}
