/*
 * Shows the server popup on a header tap, but only when more than one server is listed, since
 * populateRemotes fills the popup only in that case.
 */
package com.dorronex.v3.frontend.views.menu;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final NavDrawerHeaderView header;

    HeaderClickListener(NavDrawerHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.remotes.size() > 1) {
            header.popupMenu.show();
        }
    }
}
