/*
 * Sends the owning TextInput's OnChange action with the full current text under "Text" on every
 * edit, including text set by bindControl, since setText also fires a TextWatcher. Only
 * onTextChanged acts; the other two callbacks are empty.
 */
package com.dorronex.v3.frontend.controls;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	  /** The text control descriptor */
	  final TextInput owner;

	  /**
	   * @param object Owner
	   */
	  TextChangeWatcher(TextInput object) {
	    owner = object;
	  }

	  @Override
	  public void afterTextChanged(Editable s) {
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count,
	      int after) {
	  }

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before,
	      int count) {
	    if (owner.control.OnChange != null) {
	      owner.factory.sendAction(owner.control.OnChange
	          .put("Text", owner.editText.getText().toString()));
	    }
	  }
	}
