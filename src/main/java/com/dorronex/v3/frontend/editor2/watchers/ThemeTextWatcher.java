package com.dorronex.v3.frontend.editor2.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;
import com.dorronex.v3.frontend.editor2.themes.ThemeHelper;

/**
 * Applies a typed custom colour to the colour slot themeType (see ThemeHelper) and redraws the
 * preview. An empty field clears the slot.
 */
public class ThemeTextWatcher implements TextWatcher {
	final EditText field;
	final byte themeType;
	final Control control;
	final Editor2ConfigActivity activity;

	public ThemeTextWatcher(EditText field, byte themeType, Control control, Editor2ConfigActivity activity) {
		this.field = field;
		this.themeType = themeType;
		this.control = control;
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		ThemeHelper.applyTheme(themeType, control, s.length() > 0 ? s.toString() : null);
		activity.refreshPreview();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
