/*
 * Item-click callback for a mouse preferences entry that opens the mouse sensitivity dialog on the
 * fragment's activity, whichever item was clicked.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;

class MouseClickListener implements ListItem.ItemClickCallback {
    final MousePreferencesFragment fragment;

    MouseClickListener(MousePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        PreferenceDialogs.showMouseSensitivityDialog(fragment.activity);
    }
}
