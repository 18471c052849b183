/*
 * Opens the default-remotes dialog through PreferenceDialogs on the owning general preferences
 * fragment's activity, read at click time, when its row is clicked.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;

class DefaultRemotesClickListener implements ListItem.ItemClickCallback {
    final GeneralPreferencesFragment fragment;

    DefaultRemotesClickListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        PreferenceDialogs.showDefaultRemotesDialog(this.fragment.activity);
    }
}
