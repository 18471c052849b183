/*
 * Turns a popup choice into a server. The item ID is the remote's index in the header's list, so
 * the header shows that entry and passes it to the registered ItemSelectedListener, if there is
 * one.
 */
package com.dorronex.v3.frontend.views.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorronex.v3.backend.core.RemoteEntry;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final NavDrawerHeaderView header;

    PopupMenuItemListener(NavDrawerHeaderView header) {
        this.header = header;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        RemoteEntry remote = header.remotes.get(item.getItemId());
        header.showRemote(remote);
        if (header.itemSelectedListener != null) {
            header.itemSelectedListener.onItemSelected(remote);
        }
        return true;
    }
}
