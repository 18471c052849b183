/*
 * Launches the main activity when the entry is clicked, with a fixed string in the "remote" extra.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.content.Intent;

import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.views.MainActivity;

class MouseRemoteLaunchListener implements ListItem.ItemClickCallback {
    final MousePreferencesFragment fragment;

    MouseRemoteLaunchListener(MousePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ListItem item) {
        Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
        intent.putExtra("remote", "Calsanex.Basic Input");

        // The intent is started through the fragment rather than its activity, and getActivity()
        // supplies the package context for the explicit intent.
        fragment.startActivity(intent);
    }
}
