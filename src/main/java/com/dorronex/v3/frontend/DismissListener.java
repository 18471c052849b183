/*
 * Button handler that only dismisses its own dialog; the speech help dialog uses it.
 */
package com.dorronex.v3.frontend;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
