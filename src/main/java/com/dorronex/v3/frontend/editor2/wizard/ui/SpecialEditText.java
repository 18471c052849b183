/*
 * An EditText that records each TextWatcher added through addTextChangedListener, so
 * removeAllWatchers can detach all of them in one call.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

public class SpecialEditText extends EditText {
	private ArrayList<TextWatcher> listeners = new ArrayList<TextWatcher>();

	public SpecialEditText(Context context) {
		super(context);
	}

	public SpecialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
		// A watcher added twice is recorded twice. One removed through removeTextChangedListener
		// stays in this list.
		listeners.add(watcher);
	}

	public void removeAllWatchers() {
		// The list is cleared afterwards, so later calls detach only watchers added since.
		for (TextWatcher w : listeners) {
			super.removeTextChangedListener(w);
		}
		listeners.clear();
	}
}
