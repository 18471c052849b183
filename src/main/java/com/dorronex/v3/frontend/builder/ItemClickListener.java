/*
 * Receives picks from the list dialog built by showListDialog and sends the control's OnTap and
 * OnItem actions with the chosen position.
 */
package com.dorronex.v3.frontend.builder;

import android.content.DialogInterface;

import com.dorronex.v3.backend.data.Control;

class ItemClickListener implements DialogInterface.OnClickListener
{
    final UiBuilder builder;
    final Control control;

    ItemClickListener(UiBuilder builder, Control control) {
        this.builder = builder;
        this.control = control;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the position among the listed items; OnTap carries it under Index and OnItem
        // under Item.
        if (control.OnTap != null)
            builder.sendAction(control.OnTap.put("Index", which));

        if (control.OnItem != null)
            builder.sendAction(control.OnItem.put("Item", which));
    }
}
