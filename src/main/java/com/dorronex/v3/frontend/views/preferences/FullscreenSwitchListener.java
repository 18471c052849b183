/*
 * Saves the fullscreen switch under the "fullscreen" key through a BooleanPreferenceListener, then
 * posts a ConfigurationChangedEvent on the shared bus; PreferencesActivity subscribes to that
 * event and recreates itself, so the change shows at once.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ConfigurationChangedEvent;
import com.dorronex.v3.frontend.list.ListItem;

class FullscreenSwitchListener implements ListItem.CheckedListener {
    final GeneralPreferencesFragment fragment;

    FullscreenSwitchListener(GeneralPreferencesFragment generalPreferencesFragment) {
        this.fragment = generalPreferencesFragment;
    }

    @Override
    public void onChecked(boolean checked) {
        new PreferenceDialogs.BooleanPreferenceListener(this.fragment.activity, "fullscreen").onChecked(checked);
        SharedHolder.getInstance().post(new ConfigurationChangedEvent());
    }
}
