/*
 * Keeps one Control string in step with an EditText: after each edit the whole field text replaces
 * either ID or Text, and then the config activity redraws its preview.
 */
package com.dorronex.v3.frontend.editor2.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;

/**
 * Writes the field into the control's ID (idField true) or Text (false) and redraws the preview.
 */
public class TextFieldWatcher implements TextWatcher {
	final EditText field;
	final Control control;
	final Editor2ConfigActivity activity;
	final boolean idField;

	public TextFieldWatcher(EditText field, Control control, Editor2ConfigActivity activity, boolean idField) {
		this.field = field;
		this.control = control;
		this.activity = activity;
		this.idField = idField;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only afterTextChanged acts, so each edit causes one write.
		if (idField) {
			control.ID = s.toString();
		} else {
			control.Text = s.toString();
		}
		// Runs after the write, so the preview reads the new value.
		activity.refreshPreview();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
