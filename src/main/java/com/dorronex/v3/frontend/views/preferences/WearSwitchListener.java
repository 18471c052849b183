/*
 * Handles the wear integration switch: it saves the value under "wear", tracks an opt-in or
 * opt-out analytics event, then starts WearHandheldService when switched on or stops it when off,
 * using the fragment's context.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.wear.WearHandheldService;

class WearSwitchListener implements ListItem.CheckedListener {
    final IntegrationPreferencesFragment fragment;

    WearSwitchListener(IntegrationPreferencesFragment integrationPreferencesFragment) {
        this.fragment = integrationPreferencesFragment;
    }

    @Override
    public void onChecked(boolean checked) {
        // The event is chosen from the new switch state before saving, so the tracked event always
        // matches the saved value.
        AnalyticsEvent event = checked ? AnalyticsEvent.WEAR_OPT_IN : AnalyticsEvent.WEAR_OPT_OUT;
        new PreferenceDialogs.BooleanPreferenceListener(this.fragment.activity, "wear").onChecked(checked);
        if (checked) {
            Analytics.track(this.fragment.activity, event);
            WearHandheldService.start(this.fragment.getContext());
            // Returning here keeps the stop path below from running after a start.
            return;
        }
        Analytics.track(this.fragment.activity, event);
        WearHandheldService.stop(this.fragment.getContext());
    }
}
