/*
 * Runnable posted by SingleChoiceView.setup that highlights the first entry equal to the page's
 * value for the given slot, or its single value when the slot is -1. An empty value picks the
 * first entry marked selected, and no match changes nothing.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.Views;

import android.text.TextUtils;

class SelectPositionTask implements Runnable {
	final SingleChoiceView view;
	final int position;

	SelectPositionTask(SingleChoiceView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void run() {
		int selectedItem = -1;
		String value = null;
		if (position != -1) {
			value = view.page.getValueAt(position);
		} else {
			value = view.page.getValue();
		}
		for (int i = 0; i < view.items.size(); i++) {
			if (view.items.get(i).equals(value)) {
				selectedItem = i;
				break;
			} else if (TextUtils.isEmpty(value)
					&& view.items.get(i).selected) {
				selectedItem = i;
				break;
			}
		}
		if (selectedItem != -1)
			view.adapter.setSelectedPosition(selectedItem);
	}
}
