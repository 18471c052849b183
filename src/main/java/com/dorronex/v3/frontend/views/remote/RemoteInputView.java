/*
 * Keyboard panel for a remote. It inflates a layout with a text field, modifier toggles,
 * special-key buttons and a preview row. Typed text and single keys go to the RemoteInputListener.
 * Toggling a modifier switches to chord mode, where keys are collected into chordKeys and shown as
 * "SHIFT + A" until sendChord delivers them or resetChord discards them. The field, the toggles
 * and the helper listeners all call back into this view, which holds the chord state.
 */
package com.dorronex.v3.frontend.views.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Typefaces;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteInputView extends LinearLayout implements KeySender {
    private Context context;
    private View rootView;
    private InputView2 inputView;
    /**
     * Maps each modifier toggle to the key name sent for it; the Cmd/Win toggle maps to "lwin".
     */
    private HashMap<ToggleButton, String> modifierKeys;
    /**
     * Maps special-key views to key names; uncheckAllKeys resets only the entries that are
     * ToggleButtons.
     */
    private HashMap<View, String> specialKeys;
    private Button sendButton;
    private TextView previewView;
    private View previewRow;
    private RemoteInputListener listener;
    /**
     * Keys in the chord, in the order they were added; it is empty whenever chordMode is false
     * after a send or reset.
     */
    private ArrayList<String> chordKeys;
    boolean chordMode;

    @TargetApi(11)
    public RemoteInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RemoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteInputView(Context context) {
        super(context);
        init(context);
    }

    /**
     * In chord mode a key is toggled, so pressing it a second time removes it from the chord.
     * Otherwise the key goes straight to the listener and the preview is cleared or trimmed.
     */
    final void pressKey(String key) {
        if (chordMode) {
            if (chordKeys.contains(key))
                chordKeys.remove(key);
            else
                chordKeys.add(key);

            updateChordPreview();
        } else {
            if (listener != null)
                listener.onKey(key);

            if (key == "BACK")
                deleteLastChar();
            else
                clearPreview();
        }

    }

    /**
     * The preview row appears only for non-empty text, and the send button only when chord mode is
     * also on; empty text hides both.
     */
    private void setPreviewText(String s) {
        previewView.setText(s);
        if (s.length() > 0) {
            previewRow.setVisibility(VISIBLE);
            if (chordMode)
                sendButton.setVisibility(VISIBLE);
        } else {
            previewRow.setVisibility(GONE);
            sendButton.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added as the only child with
        // match-parent size.
        rootView = inflater.inflate(R.layout.remote_input_view, null);

        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        chordKeys = new ArrayList<String>();
        chordMode = false;
        inputView = (InputView2) rootView.findViewById(R.id.edit);
        // This view becomes the field's KeySender, so typed characters come back through onKey and
        // onText.
        inputView.setInputListener(this);
        inputView.setChording(false);

        modifierKeys = new HashMap<ToggleButton, String>();
        modifierKeys.put((ToggleButton) rootView.findViewById(R.id.key_cmd), "lwin");
        modifierKeys.put((ToggleButton) rootView.findViewById(R.id.key_shift), "shift");
        modifierKeys.put((ToggleButton) rootView.findViewById(R.id.key_alt), "menu");
        modifierKeys.put((ToggleButton) rootView.findViewById(R.id.key_ctrl), "control");
        modifierKeys.put((ToggleButton) rootView.findViewById(R.id.key_fn), "fn");

        // Each modifier toggle gets its own CheckedChangeListener holding its map entry, so the
        // toggle's key name travels with each change.
        for (HashMap.Entry<ToggleButton, String> entry : modifierKeys.entrySet()) {
            entry.getKey().setOnCheckedChangeListener(new CheckedChangeListener(this, context, entry));
        }

        specialKeys = new HashMap<View, String>();
        specialKeys.put(rootView.findViewById(R.id.key_home), "home");
        specialKeys.put(rootView.findViewById(R.id.key_end), "end");
        specialKeys.put(rootView.findViewById(R.id.key_insert), "insert");
        specialKeys.put(rootView.findViewById(R.id.key_del), "delete");
        specialKeys.put(rootView.findViewById(R.id.key_pgu), "prior");
        specialKeys.put(rootView.findViewById(R.id.key_pgd), "next");

        specialKeys.put(rootView.findViewById(R.id.key_left), "left");
        specialKeys.put(rootView.findViewById(R.id.key_right), "right");
        specialKeys.put(rootView.findViewById(R.id.key_up), "up");
        specialKeys.put(rootView.findViewById(R.id.key_down), "down");
        specialKeys.put(rootView.findViewById(R.id.key_esc), "escape");
        specialKeys.put(rootView.findViewById(R.id.key_tab), "tab");

        specialKeys.put(rootView.findViewById(R.id.key_f1), "f1");
        specialKeys.put(rootView.findViewById(R.id.key_f2), "f2");
        specialKeys.put(rootView.findViewById(R.id.key_f3), "f3");
        specialKeys.put(rootView.findViewById(R.id.key_f4), "f4");
        specialKeys.put(rootView.findViewById(R.id.key_f5), "f5");
        specialKeys.put(rootView.findViewById(R.id.key_f6), "f6");
        specialKeys.put(rootView.findViewById(R.id.key_f7), "f7");
        specialKeys.put(rootView.findViewById(R.id.key_f8), "f8");
        specialKeys.put(rootView.findViewById(R.id.key_f9), "f9");
        specialKeys.put(rootView.findViewById(R.id.key_f10), "f10");
        specialKeys.put(rootView.findViewById(R.id.key_f11), "f11");
        specialKeys.put(rootView.findViewById(R.id.key_f12), "f12");

        ((ToggleButton) rootView.findViewById(R.id.key_left)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        ((ToggleButton) rootView.findViewById(R.id.key_right)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        ((ToggleButton) rootView.findViewById(R.id.key_up)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        ((ToggleButton) rootView.findViewById(R.id.key_down)).setTypeface(Typefaces.fontAwesomeTypeface(context));

        // Each special key gets a ToggleClickListener holding its map entry.
        for (HashMap.Entry<View, String> entry : specialKeys.entrySet()) {
            entry.getKey().setOnClickListener(new ToggleClickListener(this, context, entry));
        }

        // The two extra key pages start hidden; the more button switches between them through
        // PageFlipClickListener.
        final View more1 = rootView.findViewById(R.id.more1);
        more1.setVisibility(GONE);
        final View more2 = rootView.findViewById(R.id.more2);
        more2.setVisibility(GONE);

        Button more = ((Button) rootView.findViewById(R.id.key_more));
        more.setTypeface(Typefaces.fontAwesomeTypeface(context));
        more.setOnClickListener(new PageFlipClickListener(this, more1, more2, more));

        sendButton = (Button) rootView.findViewById(R.id.chord_send);
        sendButton.setOnClickListener(new InputClickListener(this));
        previewView = (TextView) rootView.findViewById(R.id.preview);
        previewRow = rootView.findViewById(R.id.preview_row);

        // The panel starts with the preview row and send button hidden.
        clearPreview();
    }

    /**
     * Appends to whatever the preview shows, so text typed after a single key press continues from
     * an empty preview.
     */
    private void appendPreview(String text) {
        setPreviewText(previewView.getText() + text);
    }

    /**
     * Text is forwarded to the listener and echoed in the preview even when no listener is set.
     */
    @Override
    public void onText(String text) {
        if (listener != null)
            listener.onText(text);

        appendPreview(text);
    }

    private void clearPreview() {
        setPreviewText("");
    }

    /**
     * Leaves chord mode completely, unchecks every toggle and also resets the text field, which
     * sendChord does not do.
     */
    public void resetChord() {
        chordKeys.clear();
        uncheckAllKeys();
        chordMode = false;
        sendButton.setVisibility(GONE);
        inputView.setChording(false);
        clearPreview();

        inputView.reset();
    }

    /**
     * The first modifier change always switches on chord mode, so the inner check always passes.
     * For example, shift down gives [shift] and the preview "SHIFT"; shift up then empties the
     * list, and updateChordPreview resets the chord.
     */
    final void chordKeyChanged(String key, boolean down) {
        // Chord mode activation
        if (!chordMode) {
            chordMode = true;
            sendButton.setVisibility(VISIBLE);
            inputView.setChording(true);
        }

        if (chordMode) {
            if (down)
                chordKeys.add(key);
            else
                chordKeys.remove(key);
        }
        updateChordPreview();
    }

    @Override
    public void onKey(String keyId) {
        pressKey(keyId);
    }

    /**
     * Local state is cleared before the listener hears about the reset.
     */
    @Override
    public void onReset() {
        resetChord();

        if (listener != null)
            listener.onReset();
    }

    /**
     * Clearing toggles one by one may fire their change listeners.
     */
    private void uncheckAllKeys() {
        for (HashMap.Entry<ToggleButton, String> entry : modifierKeys.entrySet()) {
            entry.getKey().setChecked(false);
        }

        for (HashMap.Entry<View, String> entry : specialKeys.entrySet()) {
            if (entry.getKey() instanceof ToggleButton)
                ((ToggleButton) entry.getKey()).setChecked(false);
        }
    }

    /**
     * Removes one character from the preview, so "abc" becomes "ab"; an empty preview stays empty
     * and stays hidden.
     */
    private void deleteLastChar() {
        String text = previewView.getText().toString();
        int len = text.length();
        if (len > 0)
            text = text.substring(0, len - 1);
        setPreviewText(text);
    }

    /**
     * The listener receives the live chordKeys list, which is cleared right after the call, so a
     * listener that keeps the keys must copy them. Unlike resetChord, this leaves the text field's
     * chording state and contents as they are.
     */
    final void sendChord() {
        if (listener != null) {
            listener.onChordSent(chordKeys);
        }

        chordKeys.clear();
        uncheckAllKeys();
        chordMode = false;
        sendButton.setVisibility(GONE);
        clearPreview();
    }

    /**
     * An empty chord resets everything first; the empty string built after that then hides the
     * preview again. For example, [shift, a] shows "SHIFT + A".
     */
    private void updateChordPreview() {
        if (chordKeys.size() == 0)
            resetChord();

        StringBuilder sb = new StringBuilder();
        for (String key : chordKeys) {
            if (sb.length() > 0)
                sb.append(" + ");
            sb.append(key.toUpperCase());
        }
        setPreviewText(sb.toString());
    }

    /**
     * The field must take focus before the forced soft-keyboard request can attach to it.
     */
    public void showKeyboard() {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
    }

    public String getPreview() {
        return previewView.getText().toString();
    }

    public void setListener(RemoteInputListener listener) {
        this.listener = listener;
    }

    /**
     * The comparison ignores case, so "MacOSX" also gives "Cmd"; any other value gives "Win", and
     * null throws. All three texts are set so the label stays the same whether the toggle is on or
     * off.
     */
    public void setPlatform(String platform) {
        String label;
        if (platform.equalsIgnoreCase("macosx"))
            label = "Cmd";
        else
            label = "Win";

        ((ToggleButton) findViewById(R.id.key_cmd)).setTextOn(label);
        ((ToggleButton) findViewById(R.id.key_cmd)).setTextOff(label);
        ((ToggleButton) findViewById(R.id.key_cmd)).setText(label);
    }

    public void setPreview(String s) {
        setPreviewText(s);
    }

    /**
     * Hides the keyboard using this view's window token, which is available only while the view is
     * attached.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Receives single keys, typed text, finished chords and resets from this panel.
     */
    public interface RemoteInputListener {

        public void onKey(String keyId);

        public void onText(String text);

        public void onChordSent(ArrayList<String> keys);

        public void onReset();
    }
}
