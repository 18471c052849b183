/*
 * Opens the remotes-list dialog through PreferenceDialogs on the owning general preferences
 * fragment's activity when its row is clicked.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;

class RemotesListClickListener implements ListItem.ItemClickCallback {
    final GeneralPreferencesFragment fragment;

    RemotesListClickListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        PreferenceDialogs.showRemotesListDialog(this.fragment.activity);
    }
}
