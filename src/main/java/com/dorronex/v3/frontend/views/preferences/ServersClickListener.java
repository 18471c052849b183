/*
 * Opens ServersActivity from the owning connection preferences fragment, using getActivity() for
 * the context instead of the fragment's activity field.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Intent;

import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.views.servers.ServersActivity;

class ServersClickListener implements ListItem.ItemClickCallback {
    final ConnectionPreferencesFragment fragment;

    ServersClickListener(ConnectionPreferencesFragment connectionPreferencesFragment) {
        this.fragment = connectionPreferencesFragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), ServersActivity.class));
    }
}
