/*
 * Positive-button handler for a multi-select delete dialog. It removes each server whose flag is
 * set in the checked array, dismisses the dialog, and then calls both refresh and postRefresh on
 * the fragment.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.DialogInterface;

import app.sensors.ServerManager;

class DeleteSelectedClickListener implements DialogInterface.OnClickListener {

	final ServersFragment fragment;
	final boolean[] checked;

	DeleteSelectedClickListener(ServersFragment fragment, boolean[] checked) {
		this.fragment = fragment;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// each removal moves the following servers down by one index
		int shift = 0;

		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				// Example: flags {true, false, true} give removeServer(0), then removeServer(1)
				// for the server that was at index 2 before the first removal.
				ServerManager.removeServer(fragment.activity, i - shift);
				shift++;
			}
		}

		dialog.dismiss();

		fragment.refresh();
		fragment.postRefresh();
	}

}
