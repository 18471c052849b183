/*
 * Sets the control's Weight from the weight spinner. Index 0 clears it to null and index 1 sets
 * zero. Index 2 shows a custom row whose text field, seeded with the current weight, drives a
 * WeightTextWatcher. The preview is redrawn after every choice.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.watchers.WeightTextWatcher;

class WeightSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Editor2ConfigActivity activity;
	private WeightTextWatcher weightWatcher;

	WeightSpinnerListener(Editor2ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// The custom row is hidden first, so only index 2 leaves it visible.
		activity.findViewById(R.id.trWeightCustom).setVisibility(View.GONE);
		switch (i) {
			case 0:
				activity.control.Weight = null;
				break;
			case 1:
				activity.control.Weight = (byte) 0;
				break;
			case 2:
				activity.findViewById(R.id.trWeightCustom).setVisibility(View.VISIBLE);
				EditText text = (EditText) activity.findViewById(R.id.etWeightCustom);
				// The old watcher is removed and the text set before the new watcher is added, so
				// the seeded value is not written back and only one watcher edits the control.
				if (weightWatcher != null) {
					text.removeTextChangedListener(weightWatcher);
				}
				if (activity.control.Weight != null) {
					text.setText(activity.control.Weight.toString());
				}
				weightWatcher = new WeightTextWatcher(text, activity.control, activity);
				text.addTextChangedListener(weightWatcher);
				break;
		}
		activity.renderPreview(activity.layout, activity.colorState);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
