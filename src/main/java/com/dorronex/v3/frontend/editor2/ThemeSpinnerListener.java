/*
 * Reacts to a choice in a theme colour spinner of the config activity. Picking "custom" shows the
 * custom-colour view and hooks a ThemeTextWatcher to its text field, seeded with initialText. Any
 * other entry applies that colour through ThemeHelper, or null for "default", after making sure
 * the slot's theme exists. Both paths store the picked label in defaultColor and redraw the
 * preview.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.dorronex.v3.backend.data.Theme;
import com.dorronex.v3.frontend.editor2.themes.ThemeHelper;
import com.dorronex.v3.frontend.editor2.watchers.ThemeTextWatcher;

class ThemeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Editor2ConfigActivity activity;
	final SpinnerAdapter adapter;
	final View container;
	final int customViewId;
	final int editTextId;
	final String initialText;
	/**
	 * Passed unchanged to ThemeHelper and to the watcher to choose which part of the theme they
	 * set.
	 */
	final byte themeType;
	/**
	 * Slot 0 creates a missing Light theme and slot 1 a missing Dark one.
	 */
	final byte slot;
	private ThemeTextWatcher watcher;

	ThemeSpinnerListener(Editor2ConfigActivity activity, SpinnerAdapter adapter,
	                     View container, int customViewId, int editTextId, String initialText,
	                     byte themeType, byte slot) {
		this.activity = activity;
		this.adapter = adapter;
		this.container = container;
		this.customViewId = customViewId;
		this.editTextId = editTextId;
		this.initialText = initialText;
		this.themeType = themeType;
		this.slot = slot;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		activity.defaultColor = (String) adapter.getItem(i);
		if (activity.defaultColor.equalsIgnoreCase("custom")) {
			View color = container.findViewById(customViewId);
			color.setVisibility(View.VISIBLE);
			EditText text = (EditText) container.findViewById(editTextId);
			// The old watcher comes off and the text is reset before a new one is added, so the
			// seeded text is not written back and no two watchers edit the control.
			if (watcher != null) {
				text.removeTextChangedListener(watcher);
			}
			text.setText(initialText);
			watcher = new ThemeTextWatcher(text, themeType, activity.control, activity);
			text.addTextChangedListener(watcher);
		} else {
			String colorString = activity.defaultColor.equalsIgnoreCase("default")
					? null : activity.defaultColor;
			// An existing theme is kept; only a missing one for the matching slot is created.
			if (activity.control.Light == null && slot == 0) {
				activity.control.Light = new Theme();
			} else if (activity.control.Dark == null && slot == 1) {
				activity.control.Dark = new Theme();
			}
			ThemeHelper.applyTheme(themeType, activity.control, colorString);
			container.findViewById(customViewId).setVisibility(View.GONE);
		}
		activity.renderPreview(activity.layout, activity.colorState);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
