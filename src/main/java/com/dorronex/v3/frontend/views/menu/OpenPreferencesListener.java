/*
 * Handles the placeholder row that MenuFragment shows when no remotes are listed: it opens general
 * preferences and then closes the end drawer through openRightDrawer.
 */
package com.dorronex.v3.frontend.views.menu;

import android.content.Intent;

import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.views.preferences.GeneralPreferencesActivity;

class OpenPreferencesListener implements ListItem.ItemClickCallback {
    final MenuFragment fragment;

    OpenPreferencesListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        fragment.startActivity(new Intent(fragment.getActivity(), GeneralPreferencesActivity.class));
        fragment.mainActivity.openRightDrawer();
    }
}
