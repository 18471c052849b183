/*
 * Row click handler that stores the clicked view's integer tag as the adapter's selected position
 * and redraws the list. It then forwards the stored row view and position to the adapter's item
 * listener.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui;

import android.view.View;

class RowClickListener implements View.OnClickListener {
	final View view;
	final WizardListAdapter adapter;
	final int position;

	RowClickListener(WizardListAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedPosition = (Integer) v.getTag();
		adapter.notifyDataSetChanged();
		adapter.itemClickListener.onItemClick(null, view, position, 0);
	}
}
