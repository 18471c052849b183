/*
 * Starts SelectActivity from the owning general preferences fragment with a plain startActivity,
 * using the fragment's activity field as the context, so no result comes back.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Intent;

import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.views.select.SelectActivity;

class SelectActivityListener implements ListItem.ItemClickCallback {
    final GeneralPreferencesFragment fragment;

    SelectActivityListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        this.fragment.startActivity(new Intent(this.fragment.activity, SelectActivity.class));
    }
}
