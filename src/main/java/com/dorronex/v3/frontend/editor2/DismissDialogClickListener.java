/*
 * Dialog button handler that closes the stored GridDialog, which need not be the DialogInterface
 * passed into onClick.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.DialogInterface;

import com.dorronex.v3.frontend.c.GridDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final Editor2ConfigActivity activity;
	final GridDialog dialog;

	DismissDialogClickListener(Editor2ConfigActivity activity, GridDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface adapterView, int i) {
		// The dialog and index passed in are ignored; only the stored GridDialog is dismissed.
		dialog.dismiss();
	}
}
