/*
 * Dialog button handler that cancels its dialog, so a cancel listener on it runs as well as
 * dismissal.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final Editor2Activity activity;

	CancelClickListener(Editor2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
