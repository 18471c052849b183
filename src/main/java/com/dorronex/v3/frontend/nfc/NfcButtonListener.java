/*
 * Dialog button handler that stops NFC tag writing by calling disableDispatch on its NfcWriter,
 * whichever button is pressed.
 */
package com.dorronex.v3.frontend.nfc;

import android.content.DialogInterface;

class NfcButtonListener implements DialogInterface.OnClickListener {
    final NfcWriter writer;

    NfcButtonListener(NfcWriter writer) {
        this.writer = writer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        writer.disableDispatch();
    }
}
