/*
 * Click handler that makes the bound RemoteInputView send its current chord, whichever view was
 * clicked.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class InputClickListener implements View.OnClickListener {
    final RemoteInputView inputView;

    InputClickListener(RemoteInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        inputView.sendChord();
    }
}
