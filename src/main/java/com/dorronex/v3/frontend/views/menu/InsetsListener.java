/*
 * Pads the header's inset view by the top system window inset so the header content sits below
 * that area, and returns the insets unconsumed.
 */
package com.dorronex.v3.frontend.views.menu;

import android.view.View;
import android.view.WindowInsets;

import com.Calsanex.RemoteIR.R;

class InsetsListener implements View.OnApplyWindowInsetsListener {
    final NavDrawerHeaderView header;

    InsetsListener(NavDrawerHeaderView header) {
        this.header = header;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        header.findViewById(R.id.inset).setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }
}
