/*
 * Click handler for the login screen's skip button; it delegates to LoginFragment.skipLogin, which
 * saves an empty email.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.view.View;

class SkipLoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    SkipLoginClickListener(LoginFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.skipLogin();
    }
}
