package com.dorronex.v3.frontend.views.preferences;

import android.content.DialogInterface;

import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * On confirm, brings the stored label list in line with the checkboxes and saves it joined by ";".
 */
class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
    final GeneralPreferencesFragment.RemotesSelectionListener selectionListener;
    final List selectedItems;
    final ArrayList labels;
    final boolean[] checkedItems;

    MultiChoiceConfirmListener(GeneralPreferencesFragment.RemotesSelectionListener remotesSelectionListener, boolean[] checkedArray, ArrayList labelList, List selectedList) {
        this.selectionListener = remotesSelectionListener;
        this.checkedItems = checkedArray;
        this.labels = labelList;
        this.selectedItems = selectedList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // checkedItems and labels must line up by index, and labels must be at least as long, or
        // get() throws.
        for (int index = 0; index < this.checkedItems.length; index++) {
            boolean checked = this.checkedItems[index];
            String label = this.labels.get(index).toString();
            // When inverted is false, checked labels are stored; when true, unchecked ones are.
            // Example: labels [A, B] with checks [true, false] store "A", or "B" when inverted is
            // true.
            if (!this.selectionListener.inverted) {
                if (checked) {
                    // The contains check keeps each label at most once.
                    if (!this.selectedItems.contains(label)) {
                        this.selectedItems.add(label);
                    }
                } else if (this.selectedItems.contains(label)) {
                    this.selectedItems.remove(label);
                }
            } else if (!checked) {
                if (!this.selectedItems.contains(label)) {
                    this.selectedItems.add(label);
                }
            } else if (this.selectedItems.contains(label)) {
                this.selectedItems.remove(label);
            }
        }
        // Written only once, after the whole loop, under the listener's own key.
        PreferenceDialogs.putStringPref(
                this.selectionListener.fragment.activity,
                this.selectionListener.key,
                AppHelper.join(AppHelper.toArray(this.selectedItems), ";"));
    }
}
