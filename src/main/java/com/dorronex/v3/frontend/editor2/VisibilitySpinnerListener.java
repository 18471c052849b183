/*
 * Stores the visibility picked in the spinner on the control as the byte form of View.VISIBLE,
 * INVISIBLE or GONE, then redraws the preview.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;
import android.widget.AdapterView;

class VisibilitySpinnerListener implements AdapterView.OnItemSelectedListener {
	final Editor2ConfigActivity activity;

	VisibilitySpinnerListener(Editor2ConfigActivity editor2ConfigActivity) {
		this.activity = editor2ConfigActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Index 0 is visible, 1 invisible and 2 gone; other indexes leave Visibility unchanged.
		switch (i) {
			case 0: //visible
				activity.control.Visibility = (byte) View.VISIBLE;
				break;
			case 1:
				activity.control.Visibility = (byte) View.INVISIBLE;
				break;
			case 2:
				activity.control.Visibility = (byte) View.GONE;
				break;
		}
		activity.renderPreview(activity.layout, activity.colorState);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
