/*
 * Stores the chosen drawer item and navigates at once on tablets. On phones it sets
 * pendingNavigation and closes the start drawer, and DrawerToggle navigates once the drawer has
 * closed.
 */
package com.dorronex.v3.frontend.views.menu;

import android.view.Gravity;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    final NavDrawerActivity activity;

    NavigationItemListener(NavDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.selectedItemId = item.getItemId();
        if (activity.tablet) {
            activity.onNavigationItemSelected(activity.selectedItemId);
        } else {
            activity.pendingNavigation = true;
            activity.drawerLayout.closeDrawer(Gravity.START);
        }
        // Returning true shows the item as selected.
        return true;
    }
}
