/*
 * OK handler for the entry edit dialog. It reads the page value at the given position and writes
 * it into both the shared value list and the row models. It then pushes the whole list back to the
 * page, submits it, refreshes the adapter and restores the page's options from the copy taken when
 * the dialog opened.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.content.DialogInterface;
import android.util.Log;

import com.dorronex.v3.frontend.editor2.adapters.ChoiceAdapter;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.items.pages.ChoicePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.ListItem;

import java.util.ArrayList;

class ItemDialogListener implements DialogInterface.OnClickListener {
    final int index;
    final ArrayList items;
    final BasePage page;
    final int position;
    final ArrayList wizardItems;
    final ChoiceAdapter adapter;
    final ArrayList allChoices;

    ItemDialogListener(int index, ArrayList items, BasePage page, int position, ArrayList wizardItems, ChoiceAdapter adapter, ArrayList allChoices) {
        this.index = index;
        this.items = items;
        this.page = page;
        this.position = position;
        this.wizardItems = wizardItems;
        this.adapter = adapter;
        this.allChoices = allChoices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // index -1 appends a new entry, anything else replaces the entry at that index
        if (index == -1) {
            items.add(page.getValueAt(position));
            wizardItems.add(new ListItem(page.getValueAt(position), items, page, position));
        } else {
            items.set(index, page.getValueAt(position));
            ((ListItem) wizardItems.get(index)).text = page.getValueAt(position);
        }

        // Replacing the page values with the full list keeps the page in step with the rows.
        page.putValues(items);
        Log.v("UR3", page.toString());
        page.submit();
        adapter.notifyDataSetChanged();
        ((ChoicePage) page).setOptions(allChoices);
    }


}
