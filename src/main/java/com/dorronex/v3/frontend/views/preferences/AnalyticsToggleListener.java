/*
 * Reacts to the analytics switch. It first reports an opt-in or opt-out event through Analytics,
 * then stores the new value under the "analytics" key by passing it to a freshly built
 * BooleanPreferenceListener, so the event is tracked before the preference changes.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;

class AnalyticsToggleListener implements ListItem.CheckedListener {
    final OtherPreferencesFragment fragment;

    AnalyticsToggleListener(OtherPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChecked(boolean isChecked) {
        AnalyticsEvent evt;
        if (isChecked)
            evt = AnalyticsEvent.ANALYTICS_OPT_IN;
        else
            evt = AnalyticsEvent.ANALYTICS_OPT_OUT;

        Analytics.track(fragment.activity, evt);
        new PreferenceDialogs.BooleanPreferenceListener(fragment.activity, "analytics")
                .onChecked(isChecked);
    }
}
