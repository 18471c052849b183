/*
 * Forwards a tap on the Learn button to the fragment's startLearning, which starts a timed
 * learning attempt.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.view.View;

class LearnClickListener implements View.OnClickListener {
    final IRFragment fragment;

    LearnClickListener(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startLearning();
    }
}
