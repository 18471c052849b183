/*
 * Edit field that turns typing into remote input. Each character passed to sendChar goes to the
 * KeySender set by setInputListener, either as text or, in chording mode, as a key name. Enter
 * becomes "RETURN" and Back asks the listener to reset. reset() refills the field with a fixed
 * block of 1000 NUL characters while the shared InputTextWatcher is detached.
 */
package com.dorronex.v3.frontend.views.remote;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public class InputView2 extends androidx.appcompat.widget.AppCompatEditText implements View.OnKeyListener {
    private Context context;
    KeySender inputListener;
    String lastText;
    private boolean chording;
    private String buffer;

    /**
     * This watcher is created with a reference to this view; reset() detaches and reattaches this
     * same instance.
     */
    private TextWatcher textWatcher = new InputTextWatcher(this);

    public InputView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        lastText = "";
        inputListener = null;
        chording = false;
        buffer = "";
        // Padding of NUL characters the field is reset to
        for (int i = 0; i < 1000; i++)
            buffer = buffer + '\0';
        // The key listener is registered before reset() so that Enter is handled from the first
        // keystroke.
        setOnKeyListener(this);
        reset();
    }

    public InputView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * The watcher is removed before setText so the refill is not seen as typing. lastText is set
     * to match the new content, and the cursor is placed after the last character before the
     * watcher is reattached.
     */
    public void reset() {
        removeTextChangedListener(textWatcher);
        setText(buffer);
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // This clears the visible-password variation that setChording(true) may have added,
        // returning the keyboard to normal text input.
        setInputType(getInputType() & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        lastText = buffer;
        chording = false;
        setSelection(getText().length());
        addTextChangedListener(textWatcher);
    }

    /**
     * Enter is consumed on both key down and key up, but "RETURN" is sent only on key down, so
     * each press sends it once; every other key falls through to default handling.
     */
    public boolean onKey(View view, int i, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_ENTER)
                sendReturn();
        }

        return i == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Back is intercepted on release before the IME sees it. Returning true stops the default
     * handling even when no listener is set.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (inputListener != null)
                inputListener.onReset();

            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing true adds the visible-password variation; passing false only clears the flag, and
     * the variation is removed by reset().
     */
    public void setChording(boolean isChording) {
        chording = isChording;
        if (chording)
            setInputType(getInputType() | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * In chording mode, letters and digits are sent as keys and a space becomes "SPACE"; for
     * example, 'a' sends onKey("a") and '!' sends nothing. Otherwise every character is sent as
     * text. A listener must be set first, or this throws NullPointerException.
     */
    final void sendChar(char c) {
        if (chording) {
            if (isAlphanumeric(c))
                inputListener.onKey("" + c);
            else if (c == ' ')
                inputListener.onKey("SPACE");
        } else {
            inputListener.onText("" + c);
        }
    }

    public void setInputListener(KeySender inputListener) {
        this.inputListener = inputListener;
    }

    private boolean isAlphanumeric(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Requires a listener to be set, as sendChar does.
     */
    final void sendReturn() {
        inputListener.onKey("RETURN");
    }
}
