/*
 * Starts Editor2URIWizardActivity with request code 1 for one action row of the control being
 * configured. It passes the row's description and the URI currently held in that row's slot; the
 * wizard rebuilds the description and returns it with the new uri.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.Intent;
import android.view.View;

import com.dorronex.v3.frontend.editor2.actions.ActionRow;

class OpenUriWizardClickListener implements View.OnClickListener {
	final Editor2ConfigActivity activity;
	final ActionRow row;

	OpenUriWizardClickListener(Editor2ConfigActivity editor2ConfigActivity, ActionRow item) {
		this.activity = editor2ConfigActivity;
		this.row = item;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(), Editor2URIWizardActivity.class);
		intent.putExtra("actiondesc", row.toDescription());
		intent.putExtra("uri", ActionRow.getAction(activity.control, row.slot).URI);
		activity.startActivityForResult(intent, 1);
	}
}
