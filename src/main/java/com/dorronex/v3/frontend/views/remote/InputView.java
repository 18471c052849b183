/*
 * An EditText that turns key events into calls on an InputListener. Typed characters and
 * multi-character key events go out as text, Delete, Tab and Enter go out as named keys, and the
 * release of Back goes to onBack. While the chording flag is set, plain text is held back: only
 * ASCII letters and digits go out, as key names, and Enter calls onChordEnter instead. All three
 * constructors go through initView, which makes the view its own key and editor-action listener.
 */
package com.dorronex.v3.frontend.views.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

public class InputView extends EditText implements View.OnKeyListener,
		TextView.OnEditorActionListener {

	private InputListener listener;

	/**
	 * When true, multi-character text is ignored, only ASCII letters and digits are forwarded via
	 * sendKey, and Enter calls onChordEnter; set by setChording, cleared by resetChording.
	 */
	private boolean chording;

	/**
	 * A run of 1000 NUL characters; multi-character key events carrying
	 * exactly this text are not forwarded as typed text.
	 */
	String blankText;

	private Context context;

	public InputView(Context context) {
		super(context);
		initView(context);
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		this.setOnKeyListener(this);
		this.setOnEditorActionListener(this);
		blankText = "";
		for (int x = 0; x < 1000; x++)
			blankText += (char) 0;
	}

	public void setInputListener(InputListener newListener) {
		listener = newListener;
	}

	/**
	 * Receives what this view forwards: text, key names, back and Enter while chording.
	 */
	public interface InputListener {
		void onBack();

		void sendText(String text);

		void sendKey(String key);

		void onChordEnter();
	}

	public void setChording(boolean isChording) {
		chording = isChording;
	}

	public void resetChording() {
		setChording(false);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs){
        return new InputConnectionImpl(this, this, false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every editor action is reported as handled, so IME actions go no further.
		return true;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of Back is intercepted and consumed; the press and every other key get
		// the EditText default handling.
		boolean result = true;
		// The input view swallows the back button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (listener != null)
				listener.onBack();
		} else {
			result = super.onKeyPreIme(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int action = event.getAction();
		String character;
		Log.d("URInputView", "onKey: " + Integer.toString(keyCode) + " "
				+ Integer.toString(action));

		// ACTION_MULTIPLE carries a string of characters rather than one key code; such text is
		// dropped while chording.
		if (!chording && action == KeyEvent.ACTION_MULTIPLE) { // Key has unicode
			character = event.getCharacters();

			if (character != null && !character.equals(blankText))
				listener.sendText(character);

		}
		// Example: pressing 'a' gives unicode 97, so chording sends sendKey("a") and otherwise
		// sendText("a"); '!' while chording sends nothing.
		if (action == KeyEvent.ACTION_DOWN) { // Key pressed

			switch (keyCode) {

			// Special commands
			case KeyEvent.KEYCODE_DEL:
				listener.sendKey("BACK");
				break;
			case KeyEvent.KEYCODE_TAB:
				listener.sendKey("TAB");
				break;

			case KeyEvent.KEYCODE_ENTER: {
				if (chording)
					listener.onChordEnter();
				else
					listener.sendKey("RETURN");
			}
			break;

			default:
				// Any keys with a unicode character just insert them.
				char character1 = (char) event.getUnicodeChar();
				// Keys with no printable character, such as arrows, report 0 and are dropped.
				if (character1 != 0) {
					if (chording) {
						if (isAlphanumeric((char) character1))
							listener.sendKey("" + (char) character1);
					} else {
						listener.sendText("" + (char) character1);
					}
				}
				break;
			}
		}

		// Returning false lets the EditText still process each key after it is forwarded.
		return false;
	}

	/**
	 * Only ASCII ranges count; accented letters are rejected.
	 */
	private boolean isAlphanumeric(char c) {
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
				|| (c >= 'a' && c <= 'z');
	}

}
