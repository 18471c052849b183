/*
 * Maps the alignment spinner's index to a Gravity value on the control being configured, then
 * redraws the preview.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class TextAlignSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Editor2ConfigActivity activity;

	TextAlignSpinnerListener(Editor2ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Index 0 is center, 1 left and 2 right; any other index leaves TextAlign unchanged, but
		// the preview is still redrawn.
		switch (i) {
			case 0: //center
				activity.control.TextAlign = Gravity.CENTER;
				break;
			case 1:
				activity.control.TextAlign = Gravity.LEFT;
				break;
			case 2:
				activity.control.TextAlign = Gravity.RIGHT;
				break;
		}
		activity.renderPreview(activity.layout, activity.colorState);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
