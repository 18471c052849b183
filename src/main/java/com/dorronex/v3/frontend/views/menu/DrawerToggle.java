/*
 * Passes DrawerLayout callbacks back into NavDrawerActivity. It records the drag state for
 * isDrawerMoving, forwards open and close events to the activity's hooks, and refreshes the
 * options menu. When a drawer closes, it also re-applies the lock and runs any navigation that
 * NavigationItemListener put off until the drawer finished closing.
 */
package com.dorronex.v3.frontend.views.menu;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavDrawerActivity activity;

    DrawerToggle(NavDrawerActivity navDrawer, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = navDrawer;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // isDrawerMoving reads this value to tell a settling or dragging drawer from an idle one.
        activity.drawerState = newState;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.onNavDrawerOpened();
        activity.invalidateOptionsMenu();
        // drawerLocked stays true here, so onDrawerClosed can lock the drawer again afterwards.
        if (activity.drawerLocked) {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.onNavDrawerClosed();
        activity.invalidateOptionsMenu();
        if (activity.drawerLocked) {
            activity.lockNavDrawer();
        }
        // The flag is cleared after navigating so that a later close does not repeat the same
        // navigation.
        if (activity.pendingNavigation) {
            activity.onNavigationItemSelected(activity.selectedItemId);
            activity.pendingNavigation = false;
        }
    }
}
