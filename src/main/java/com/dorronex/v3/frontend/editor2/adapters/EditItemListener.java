/*
 * Click handler for one ChoiceAdapter row. It looks up the row's ListItem and opens
 * MultipleExtraFragment's edit dialog with the item's page, value index and value list, plus the
 * adapter's items and the position.
 */
package com.dorronex.v3.frontend.editor2.adapters;

import android.view.View;

import com.dorronex.v3.frontend.editor2.wizard.ui.model.ListItem;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.MultipleExtraFragment;

import java.util.ArrayList;

/**
 * Tap on a ChoiceAdapter row: opens the edit dialog that replaces that row's value.
 */
class EditItemListener implements View.OnClickListener {
	final ChoiceAdapter adapter;
	final int position;

	EditItemListener(ChoiceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is read when the click happens, so it reflects any reordering already made in
		// items.
		ListItem item = adapter.items.get(position);
		MultipleExtraFragment.showEditDialog(item.page, adapter.activity, item.index, item.choices,
				(ArrayList) adapter.items, adapter, position);
	}
}
