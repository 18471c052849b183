/*
 * Clears either the Light or the Dark theme of the config activity's control, as chosen by light,
 * then refreshes the preview and hides the view with viewId.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;

class ClearThemeClickListener implements View.OnClickListener {
	final Editor2ConfigActivity activity;
	final boolean light;
	final int viewId;

	ClearThemeClickListener(Editor2ConfigActivity activity, boolean light, int viewId) {
		this.activity = activity;
		this.light = light;
		this.viewId = viewId;
	}

	@Override
	public void onClick(View v) {
		if (light) {
			activity.control.Light = null;
		} else {
			activity.control.Dark = null;
		}
		activity.refreshPreview();
		View v2 = activity.findViewById(viewId);
		v2.setVisibility(View.GONE);
	}
}
