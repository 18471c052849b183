/*
 * OK handler for the theme dialog opened by ThemeDialogClickListener; it reveals the view that
 * listener names by viewId in the config activity.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.DialogInterface;
import android.view.View;

class ShowViewOnOkListener implements DialogInterface.OnClickListener {
	final ThemeDialogClickListener listener;

	ShowViewOnOkListener(ThemeDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		View v = listener.activity.findViewById(listener.viewId);
		v.setVisibility(View.VISIBLE);
	}
}
