/*
 * Routes events from RemoteInputView to the fragment's inputSender: chords become strokes, text is
 * typed and single keys are pressed. Each of these calls is dropped silently while inputSender is
 * null. A reset hides the soft keyboard and posts a task that hides the input view 100 ms later on
 * a Handler for the calling thread.
 */
package com.dorronex.v3.frontend.views.remote;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

class InputListener implements RemoteInputView.RemoteInputListener {
    final RemoteFragment fragment;

    InputListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChordSent(ArrayList<String> keys) {
        // inputSender is read again on every call, so events that arrive before a sender exists
        // are discarded, not queued.
        if (fragment.inputSender == null) {
            return;
        }

        fragment.inputSender.sendStroke(keys);
    }

    @Override
    public void onText(String keyCode) {
        if (fragment.inputSender != null) {
            fragment.inputSender.typeText(keyCode);
        }
    }

    @Override
    public void onKey(String keyCode) {
        if (fragment.inputSender != null) {
            fragment.inputSender.pressKey(keyCode);
        }
    }

    @Override
    public void onReset() {
        // Re-activate the input view shortly after the soft keyboard is hidden
        new Handler().postDelayed(new HideKeyboardTask(this), 100);
        // The hide task was posted first but runs only after 100 ms, so the soft keyboard is
        // dismissed from the input view's window before the view itself is hidden.
        InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.inputView.getWindowToken(), 0);
    }
}
