/*
 * Cancels the fragment's coachDialog when the attached view is clicked; the dialog field is read
 * at click time.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RemoteFragment fragment;

    CancelClickListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.coachDialog.cancel();
    }
}
