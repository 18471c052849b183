package com.dorronex.v3.frontend.quickactions;

import android.content.DialogInterface;

/**
 * Drops the unsaved changes and closes the screen.
 */
class DiscardClickListener implements DialogInterface.OnClickListener {
	final QuickActionsConfig activity;

	DiscardClickListener(QuickActionsConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
