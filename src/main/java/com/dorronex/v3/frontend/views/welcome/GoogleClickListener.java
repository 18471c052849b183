/*
 * Click handler for the login screen's Google button; it only forwards the click to
 * LoginFragment.pickAccount, which opens the account picker.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.view.View;

class GoogleClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    GoogleClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickAccount();
    }
}
