/*
 * Opens a dialog for the light or dark theme of the control being configured. The activity fills
 * the inflated theme layout for the control's type and light flag. OK then reveals the view with
 * viewId through ShowViewOnOkListener.
 */
package com.dorronex.v3.frontend.editor2;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.Calsanex.RemoteIR.R;

class ThemeDialogClickListener implements View.OnClickListener {
	final Editor2ConfigActivity activity;
	final boolean light;
	final int viewId;

	ThemeDialogClickListener(Editor2ConfigActivity activity, boolean light, int viewId) {

		this.activity = activity;
		this.light = light;
		this.viewId = viewId;
	}

	@Override
	public void onClick(View view) {
		View container = LayoutInflater.from(activity).inflate(R.layout.editor2_theme_dialog, null);
		activity.addThemeDialogs(container, activity.control.Type, light);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Only an OK button is added, and viewId is shown only when it is pressed.
		builder.setPositiveButton(R.string.button_ok, new ShowViewOnOkListener(this));
		builder.setView(container);
		builder.setTitle(R.string.editor2_config_theme);
		builder.show();
	}
}
