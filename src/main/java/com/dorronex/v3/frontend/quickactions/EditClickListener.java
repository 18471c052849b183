package com.dorronex.v3.frontend.quickactions;

import android.view.View;

/**
 * Opens the layout editor on the current layout.
 */
class EditClickListener implements View.OnClickListener {
	final QuickActionsConfig activity;

	EditClickListener(QuickActionsConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openEditor();
	}
}
