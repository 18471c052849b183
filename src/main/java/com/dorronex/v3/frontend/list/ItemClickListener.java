/*
 * Click handler for a ListItem row that updates the item's selection state before calling its
 * click callback. A radio row is selected through the shared RadioGroupManager, which unchecks the
 * other buttons, and is always reported as checked. A check row toggles its box and reports the
 * new value. Rows with mode None go straight to the click callback.
 */
package com.dorronex.v3.frontend.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

class ItemClickListener implements View.OnClickListener {

    final ListItem owner;
    final RadioButton button;
    final CheckBox checkBox;

    ItemClickListener(ListItem owner, RadioButton b, CheckBox c) {
        this.owner = owner;
        this.button = b;
        this.checkBox = c;
    }

    @Override
    public void onClick(View view) {

        switch (owner.mode) {
            case Radio: {
                if ( owner.radioGroup != null ) {
                    owner.radioGroup.select(button);
                }
                owner.checked = true;
                if ( owner.checkedListener != null ) {
                    owner.checkedListener.onChecked(true);
                }
                break;
            }
            case Check: {
                checkBox.toggle();
                owner.checked = checkBox.isChecked();
                if ( owner.checkedListener != null ) {
                    owner.checkedListener.onChecked(checkBox.isChecked());
                }
                break;
            }
        }

        if ( owner.clickListener != null ) {
            owner.clickListener.onItemClick(owner);
        }

    }
}
