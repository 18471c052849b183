/*
 * Handles the two-button dialog built by UiBuilder.showButtonDialog, sending the stored action
 * pair of whichever button was pressed.
 */
package com.dorronex.v3.frontend.builder;

import android.content.DialogInterface;

import com.dorronex.v3.backend.data.Action;

import java.util.ArrayList;

class ChoiceClickListener implements DialogInterface.OnClickListener
{
    final UiBuilder builder;
    /**
     * Raw list of Action arrays: position 0 belongs to the positive button and position 1 to the
     * negative one.
     */
    final ArrayList choices;

    ChoiceClickListener(UiBuilder builder, ArrayList choices) {
        this.builder = builder;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index;
        // Positive maps to 0 and negative to 1; the neutral button or any other value sends
        // nothing.
        switch (which) {
            case android.content.DialogInterface.BUTTON_POSITIVE:
                index = 0;
                break;
            case android.content.DialogInterface.BUTTON_NEGATIVE:
                index = 1;
                break;
            default:
                return;
        }

        // Send the button action
        builder.sendAction(((Action[])choices.get(index))[0]);

        // Also send the onClick action
        builder.sendAction(((Action[])choices.get(index))[1]);
    }
}
