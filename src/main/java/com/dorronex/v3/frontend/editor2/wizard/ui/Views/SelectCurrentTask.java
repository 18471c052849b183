/*
 * Runnable posted by SingleChoiceView.refresh that highlights the first entry equal to the page's
 * value, read from the view's slot or single value. An empty value picks the first entry marked
 * selected, and no match leaves the selection unchanged.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.Views;

import android.text.TextUtils;

class SelectCurrentTask implements Runnable {
	final SingleChoiceView view;
	SelectCurrentTask(SingleChoiceView view) {
		this.view = view;
	}
	@Override
	public void run() {
		int selectedItem = -1;		
		String value = null;
		if (view.selectedIndex != -1) {
			value = view.page.getValueAt(view.selectedIndex);
		} else
			value = view.page.getValue();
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
