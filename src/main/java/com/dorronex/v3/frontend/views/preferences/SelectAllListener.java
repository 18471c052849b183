/*
 * Handles the select-all button of a multi-choice dialog by setting every entry in checkedItems to
 * one value, then dismissing the dialog and showing a new one from the stored builder.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SelectAllListener implements DialogInterface.OnClickListener {
    final AlertDialog.Builder builder;
    final boolean[] checkedItems;
    final GeneralPreferencesFragment.RemotesSelectionListener selectionListener;

    SelectAllListener(GeneralPreferencesFragment.RemotesSelectionListener remotesSelectionListener, boolean[] checkedArray, AlertDialog.Builder dialogBuilder) {
        this.selectionListener = remotesSelectionListener;
        this.checkedItems = checkedArray;
        this.builder = dialogBuilder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.checkedItems.length > 0) {
            // The new value is the opposite of the first entry: [true, false, true] becomes all
            // false, and [false, true] becomes all true. An empty array is left as it is.
            boolean value = !this.checkedItems[0];
            for (int index = 0; index < this.checkedItems.length; index++) {
                this.checkedItems[index] = value;
            }
        }
        dialog.dismiss();
        this.builder.show();
    }
}
