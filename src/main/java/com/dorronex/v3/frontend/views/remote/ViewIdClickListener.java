/*
 * Forwards a click to RemoteFragment.dispatchMenuItem with the clicked view's id, so one listener
 * can serve several menu views.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class ViewIdClickListener implements View.OnClickListener {
    final RemoteFragment fragment;

    ViewIdClickListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RemoteFragment.dispatchMenuItem(fragment, v.getId());
    }
}
