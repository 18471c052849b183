/*
 * Passes a Share button tap to shareCode, which does nothing until a code has been learned.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final IRFragment fragment;

    ShareClickListener(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareCode();
    }
}
