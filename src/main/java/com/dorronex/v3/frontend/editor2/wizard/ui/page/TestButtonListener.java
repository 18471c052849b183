/*
 * Test-button handler that has the IR input fragment send its current text.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.view.View;

class TestButtonListener implements View.OnClickListener {
    final IrInputFragment fragment;

    TestButtonListener(IrInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCurrentText();
    }
}
