/*
 * Turns keyboard submit actions on the owning TextInput's EditText into the control's OnDone
 * action, carrying the current text under "Text". It reads the owner's control, factory and
 * editText fields whenever an event arrives, so the owner must have set them before any editor
 * action can occur.
 */
package com.dorronex.v3.frontend.controls;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	  /** The text input descriptor */
	  final TextInput owner;

	  /**
	   * @param object Owner
	   */
	  EditorActionListener(TextInput object) {
	    owner = object;
	  }

	  @Override
	  public boolean onEditorAction(TextView vw, int actionId, KeyEvent event) {
	    // IME actions that submit the text
	    if (   (actionId == EditorInfo.IME_ACTION_DONE)
	        || (actionId == EditorInfo.IME_ACTION_GO)
	        || (actionId == EditorInfo.IME_ACTION_NEXT)
	        || (actionId == EditorInfo.IME_ACTION_PREVIOUS)
	        || (actionId == EditorInfo.IME_ACTION_SEARCH)
	        || (actionId == EditorInfo.IME_ACTION_SEND)) {
	      // Unlike the ENTER branch, this branch returns false after sending, so the action is
	      // left unconsumed and the view's default IME handling still runs.
	      if (owner.control.OnDone != null) {
	        owner.factory.sendAction(owner.control.OnDone
	            .put("Text", owner.editText.getText().toString()));
	      }
	    }

	    // Hard-coded ENTER
	    else if (   (event != null)
	        && (event.getAction() == KeyEvent.ACTION_DOWN)
	        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
	        && (!owner.control.MultiLine)) {
	      // Reached only for a key-down ENTER on a single-line control, so the key-up of the same
	      // press fails the ACTION_DOWN test and one press sends once.
	      if (owner.control.OnDone != null) {
	        owner.factory.sendAction(owner.control.OnDone
	            .put("Text", owner.editText.getText().toString()));
	        return true;
	      }
	    }

	    // Returning false when OnDone is null lets ENTER keep its default behaviour.
	    return false;
	  }
	}
