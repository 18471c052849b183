/*
 * Passes a Test button tap to testCode, which sends the current code through the controller.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.view.View;

class TestClickListener implements View.OnClickListener {
    final IRFragment fragment;

    TestClickListener(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.testCode();
    }
}
