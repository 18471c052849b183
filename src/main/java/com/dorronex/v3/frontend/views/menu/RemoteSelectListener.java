/*
 * Row click handler bound to one remote: it passes the remote's ID to MainActivity.onText and then
 * closes the end drawer through openRightDrawer.
 */
package com.dorronex.v3.frontend.views.menu;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.list.ListItem;

class RemoteSelectListener implements ListItem.ItemClickCallback {
    final MenuFragment fragment;
    final Remote remote;

    RemoteSelectListener(MenuFragment fragment, Remote remote) {
        this.fragment = fragment;
        this.remote = remote;
    }

    @Override
    public void onItemClick(ListItem item) {
        fragment.mainActivity.onText(remote.ID);
        fragment.mainActivity.openRightDrawer();

    }
}
