package com.dorronex.v3.frontend.quickactions;

import android.widget.CompoundButton;

/**
 * The box is copied into the settings only on save; a change just redraws the preview.
 */
class LockscreenCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final QuickActionsConfig activity;

	LockscreenCheckedListener(QuickActionsConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.updatePreview();
	}
}
