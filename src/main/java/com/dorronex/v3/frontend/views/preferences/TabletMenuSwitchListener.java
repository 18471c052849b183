/*
 * Saves the tablet-menu switch under "tablet_show_menu", then posts a ConfigurationChangedEvent on
 * the shared bus so PreferencesActivity recreates itself and applies the change.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ConfigurationChangedEvent;
import com.dorronex.v3.frontend.list.ListItem;

class TabletMenuSwitchListener implements ListItem.CheckedListener {
    final GeneralPreferencesFragment fragment;

    TabletMenuSwitchListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onChecked(boolean checked) {
        new PreferenceDialogs.BooleanPreferenceListener(this.fragment.activity, "tablet_show_menu").onChecked(checked);
        SharedHolder.getInstance().post(new ConfigurationChangedEvent());
    }
}
