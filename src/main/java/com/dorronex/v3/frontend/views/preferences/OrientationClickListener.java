/*
 * Opens the orientation dialog through PreferenceDialogs on the owning general preferences
 * fragment's activity when its row is clicked.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;

class OrientationClickListener implements ListItem.ItemClickCallback {
    final GeneralPreferencesFragment fragment;

    OrientationClickListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        PreferenceDialogs.showOrientationDialog(this.fragment.activity);
    }
}
