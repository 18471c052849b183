/*
 * Makes radio buttons in separate list rows act as one group: select unchecks every other
 * registered button and then checks the given one. Buttons are only ever added, never removed.
 */
package com.dorronex.v3.frontend.list;

import android.widget.RadioButton;

import java.util.ArrayList;

public class RadioGroupManager {

    private ArrayList<RadioButton> buttons;

    public RadioGroupManager() {
        this.buttons = new ArrayList<RadioButton>();
    }

    public void add(RadioButton b) {
        this.buttons.add(b);
    }

    public void select(RadioButton b) {
        for (RadioButton other : buttons) {
            if (other != b) {
                other.setChecked(false);
            }
        }
        b.setChecked(true);
    }

}
