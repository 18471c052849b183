/*
 * Saves the mouse scroll sensitivity when the slider dialog's OK button is pressed. It turns the
 * three slider steps back into stored values.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import app.core.AppPrefs;

class SliderSaveListener implements DialogInterface.OnClickListener {
	final SeekBar seekBar;
	final Context context;

	SliderSaveListener(SeekBar seekBar, Context context) {
		this.seekBar = seekBar;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Step 0 is saved as 0, step 1 as 7 and step 2 as 9. These are the reverse of the ranges
		// showMouseScrollSensitivityDialog uses to choose the starting step.
		int val = seekBar.getProgress();
		if (val == 1) val = 7;
		else if (val == 2) val = 9;
		AppPrefs.setMouseScrollSensitivity(context, val);
		dialog.dismiss();
	}
}
