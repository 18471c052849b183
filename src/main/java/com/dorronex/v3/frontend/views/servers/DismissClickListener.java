/*
 * Dialog button handler that only dismisses its dialog; the stored fragment is not used by the
 * click.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final ServersFragment fragment;

	DismissClickListener(ServersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
