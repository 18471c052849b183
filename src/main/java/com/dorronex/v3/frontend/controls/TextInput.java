/*
 * Wraps an EditText in a LinearLayout so the layout's background, set from the style's dark
 * colour, shows as a 3-pixel frame around the field. The EditorActionListener and
 * TextChangeWatcher helpers read this object's factory, control and editText fields to send OnDone
 * and OnChange, while focus changes send OnDown and OnUp directly. bindControl merges an update
 * and applies only the fields it sets.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView.OnEditorActionListener;

import app.core.AppPrefs;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.util.AppHelper;

@SuppressWarnings("deprecation")
public class TextInput extends LinearLayout implements ControlView,
		OnFocusChangeListener {

	UiBuilder factory;
	Control control;
	ControlView parent;
	EditText editText;
	Style style, parentStyle;
	OnEditorActionListener editorListener;
	private TextWatcher tw;

	public TextInput(UiBuilder factory, Control ctrl, ControlView parent) {
		super(factory.getHost().getContext());
		// The helpers are created before the fields they read are assigned; they read them only
		// when events arrive, after construction.
		editorListener = new EditorActionListener(this);
		tw = new TextChangeWatcher(this);

		this.factory = factory;
		control = ctrl;
		this.parent = parent;

		editText = new EditText(factory.getHost().getContext());
		String theme = AppPrefs.getTheme(factory.getHost().getContext());
		if (theme.equalsIgnoreCase("light"))
		{
			editText.setTextColor(Color.BLACK);
			editText.setBackgroundColor(Color.WHITE);
		}
		else
		{
			editText.setTextColor(Color.WHITE);
			editText.setBackgroundColor(Color.BLACK);
		}
		editText.addTextChangedListener(tw);
		editText.setOnEditorActionListener(editorListener);
		editText.setOnFocusChangeListener(this);
		// Keeps the typed text across saved and restored view state.
		editText.setFreezesText(true);

		// Starts single-line with a Done action until an update sets MultiLine.
		applyMultiLine(false);

		LayoutParams editParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		editParams.setMargins(3, 3, 3, 3);

		addView(editText, editParams);
	}

	private void applyMultiLine(boolean multiLine) {
		editText.setSingleLine(!multiLine);

		// Multi-line removes the IME action so ENTER can insert a newline; single-line uses Done,
		// which EditorActionListener turns into OnDone.
		if (multiLine)
			editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
		else
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onFocusChange(View caller, boolean self) {
		// Gaining focus sends OnDown and losing focus sends OnUp.
		if (self)
			factory.sendAction(control.OnDown);
		else
			factory.sendAction(control.OnUp);
	}

	@Override
	public void bindControl(Control update) {
		// apply new data to control
		factory.mergeControl(control, update);

		// apply style
		getStyle();
		setBackgroundColor(style.darkColor);

		if (update.MultiLine != null)
			applyMultiLine(update.MultiLine);

		if (update.Hint != null) {
			editText.setHint(update.Hint);
		}

		// Setting the text fires TextChangeWatcher, so a bound Text update also sends OnChange.
		if (update.Text != null)
			editText.setText(update.Text);

		if (update.TextAlign != null)
			editText.setGravity(AppHelper.modeFlags(update.TextAlign));
	}

	@Override
	public Style getStyle() {
		parentStyle = parent.getStyle();
		style = factory.applyControlStyle(parentStyle, control);
		return style;
	}
}
