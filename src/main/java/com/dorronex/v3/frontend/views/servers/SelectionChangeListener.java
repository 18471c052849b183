/*
 * Multi-choice dialog listener that writes each toggle into the array it was built with. Any code
 * holding the same array, such as a delete handler, sees the current selection.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.DialogInterface;

class SelectionChangeListener implements DialogInterface.OnMultiChoiceClickListener {

	final ServersFragment fragment;
	final boolean[] checked;

	SelectionChangeListener(ServersFragment fragment, boolean[] checked) {
		this.fragment = fragment;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes the dialog's item list, so the array must be at least as long as that
		// list.
		checked[which] = isChecked;
	}

}
