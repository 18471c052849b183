/*
 * Copies each tick or untick of a multi-choice dialog into the constructor's checkedItems array at
 * the clicked index and saves nothing itself; any other holder of that same array sees the change.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final GeneralPreferencesFragment.RemotesSelectionListener selectionListener;
    final boolean[] checkedItems;

    MultiChoiceListener(GeneralPreferencesFragment.RemotesSelectionListener remotesSelectionListener, boolean[] checkedArray) {
        this.selectionListener = remotesSelectionListener;
        this.checkedItems = checkedArray;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checkedItems[which] = isChecked;
    }
}
