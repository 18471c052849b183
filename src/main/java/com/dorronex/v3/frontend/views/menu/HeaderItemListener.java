/*
 * Forwards a server picked in the header popup to the activity, which makes it the active server
 * and closes the start drawer.
 */
package com.dorronex.v3.frontend.views.menu;

import com.dorronex.v3.backend.core.RemoteEntry;

class HeaderItemListener implements NavDrawerHeaderView.ItemSelectedListener {
    final NavDrawerActivity activity;

    HeaderItemListener(NavDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(RemoteEntry remote) {
        activity.onRemoteSelected(remote);
    }
}
