package com.dorronex.v3.frontend.quickactions;

import android.content.DialogInterface;

/**
 * Keeps the screen and its unsaved changes; the dialog just closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final QuickActionsConfig activity;

	CancelClickListener(QuickActionsConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
