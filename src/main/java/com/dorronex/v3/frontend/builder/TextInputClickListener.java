/*
 * Sends the text typed in the input dialog from showTextInputDialog when OK is pressed.
 */
package com.dorronex.v3.frontend.builder;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorronex.v3.backend.data.Control;

class TextInputClickListener implements DialogInterface.OnClickListener
{
    final UiBuilder builder;
    final Control control;
    final EditText input;

    TextInputClickListener(UiBuilder builder, Control control, EditText input) {
        this.builder = builder;
        this.control = control;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The text is read at click time, so it holds what the user typed; OnTap and OnClick each
        // get it under Text, and a null action is skipped.
        if (control.OnTap != null)
            builder.sendAction(control.OnTap.put("Text", input.getText().toString()));

        if (control.OnClick != null)
            builder.sendAction(control.OnClick.put("Text", input.getText().toString()));
    }
}
