/*
 * Item-click callback for a mouse preferences entry that opens the scroll sensitivity dialog on
 * the fragment's activity; the clicked item is not used.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;

class MouseDoubleClickListener implements ListItem.ItemClickCallback {
    final MousePreferencesFragment fragment;

    MouseDoubleClickListener(MousePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        PreferenceDialogs.showMouseScrollSensitivityDialog(fragment.activity);
    }
}
