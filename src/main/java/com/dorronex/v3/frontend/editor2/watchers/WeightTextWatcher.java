package com.dorronex.v3.frontend.editor2.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;

/**
 * Stores a typed custom weight on the control and redraws the preview. Text that is not a byte
 * number leaves the weight as it was.
 */
public class WeightTextWatcher implements TextWatcher {
	final EditText field;
	final Control control;
	final Editor2ConfigActivity activity;

	public WeightTextWatcher(EditText field, Control control, Editor2ConfigActivity activity) {
		this.field = field;
		this.control = control;
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			control.Weight = Byte.parseByte(s.toString());
			activity.refreshPreview();
		} catch (NumberFormatException ignored) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
