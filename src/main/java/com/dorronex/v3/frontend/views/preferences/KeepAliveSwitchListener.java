/*
 * Saves the keep-alive switch under "keep_alive", starts the backend through BackendConnector,
 * then tells the backend service to cancel its scheduled dying when switched on or to schedule it
 * when off.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.frontend.list.ListItem;

class KeepAliveSwitchListener implements ListItem.CheckedListener {
    final ConnectionPreferencesFragment fragment;

    KeepAliveSwitchListener(ConnectionPreferencesFragment connectionPreferencesFragment) {
        this.fragment = connectionPreferencesFragment;
    }

    @Override
    public void onChecked(boolean checked) {
        new PreferenceDialogs.BooleanPreferenceListener(this.fragment.activity, "keep_alive").onChecked(checked);
        BackendConnector.start(this.fragment.activity);
        if (checked) {
            // Reads fragment.backend, which is set only once onBackendAttached has run for that
            // fragment, so this path expects the connection to be in place before the switch is
            // toggled.
            this.fragment.backend.getService().cancelDying();
        } else {
            this.fragment.backend.getService().scheduleDying();
        }
    }
}
