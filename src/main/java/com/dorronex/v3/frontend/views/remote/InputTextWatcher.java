package com.dorronex.v3.frontend.views.remote;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Turns edits into key presses by comparing the field with view.lastText.
 */
class InputTextWatcher implements TextWatcher {
	
	final InputView2 view;

	InputTextWatcher(InputView2 view) {
		this.view = view;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int st, int be, int l) {
		String curr = s.toString();
		
		// An emptied field sends a single BACK and resets, however much text was there before.
		if (curr.length() == 0) {
			// XXX: Rewind current text to empty
			view.inputListener.onKey("BACK");			
			view.reset();
		} else {
			// XXX: Search limit
			int limit = Math.min(curr.length(),
					view.lastText.length());
			int p = 0;
			while (p < limit && curr.charAt(p) == view.lastText.charAt(p)) {
				p++;
			}

			// XXX: Determine number to delete
			int delete = view.lastText.length() - p;

			// XXX: Append new characters
			int append = curr.length() - p;

			String text = curr.substring(curr.length() - append);

			Log.d("URInputView2", "Curr: " + curr.length() + ", Delete: "
					+ delete + ", Append: " + append);

			for (int i = 0; i < delete; i++) {
				// XXX: Send delete for number of characters
				view.inputListener.onKey("BACK");
			}

			// XXX: Send each character
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					// XXX: Send enter
					view.sendReturn();
				} else {
					view.sendChar(c);
				}
			}

			view.lastText = curr;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int st, int cnt, int af) {	
	}

}
