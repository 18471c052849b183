/*
 * OK handler for the compatibility dialog: it dismisses the shared dialog in Dialogs if it is
 * showing and clears the static reference.
 */
package com.dorronex.v3.frontend;

import android.content.DialogInterface;

class CompatDialogListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        if (Dialogs.compatDialog != null && Dialogs.compatDialog.isShowing()) {
            try { Dialogs.compatDialog.dismiss(); } catch (Exception e) {}
        }
        Dialogs.compatDialog = null;
    }
}
