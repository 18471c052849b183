/*
 * OK handler for the connection-error dialog: it dismisses the dialog held in Dialogs if it is
 * showing and nulls that static reference.
 */
package com.dorronex.v3.frontend;

import android.content.DialogInterface;

class ConnectionErrorListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        if (Dialogs.connectionErrorDialog != null && Dialogs.connectionErrorDialog.isShowing()) {
            try { Dialogs.connectionErrorDialog.dismiss(); } catch (Exception e) {}
        }
        Dialogs.connectionErrorDialog = null;
    }
}
