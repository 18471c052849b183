/*
 * Resets the action in the row's slot of the control being configured, then hides the row's clear
 * and remove views. The preview is not redrawn here.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;

import com.dorronex.v3.frontend.editor2.actions.ActionRow;

class ResetClickListener implements View.OnClickListener {
	final Editor2ConfigActivity activity;
	final ActionRow row;

	ResetClickListener(Editor2ConfigActivity activity, ActionRow item) {
		this.activity = activity;
		this.row = item;
	}

	@Override
	public void onClick(View view) {
		ActionRow.resetAction(activity.control, row.slot);
		activity.findViewById(row.clearId).setVisibility(View.GONE);
		activity.findViewById(row.removeId).setVisibility(View.GONE);
	}
}
