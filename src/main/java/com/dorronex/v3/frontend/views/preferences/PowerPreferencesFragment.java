/*
 * Builds the power settings screen as two switch rows, Wi-Fi and wake, in that order. Each switch
 * shows its current AppPrefs value when the list is built and saves changes through a
 * BooleanPreferenceListener under its own key. The screen reuses the generic preferences title and
 * reports the SETTINGS_POWER analytics screen.
 */
package com.dorronex.v3.frontend.views.preferences;

import app.core.AppPrefs;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.List;

public class PowerPreferencesFragment extends BasePreferencesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.title_preferences;
    }

    @Override
    protected void buildPreferences(List<RowItem> itemList) {
        ListItem wifiPower = ListItems.createItem();
        wifiPower.setTitleRes(R.string.pref_wifi_title);
        wifiPower.setSubtitleRes(R.string.pref_wifi_summary);
        wifiPower.setCheck(AppPrefs.isWifiEnabled(activity));
        wifiPower.setIconRight();
        // Toggling saves under "wifi"; the displayed state is read again from isWifiEnabled on the
        // next rebuild.
        wifiPower.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "wifi"));
        itemList.add(wifiPower);
        ListItem wakePower = ListItems.createItem();
        wakePower.setTitleRes(R.string.pref_wake_title);
        wakePower.setSubtitleRes(R.string.pref_wake_summary);
        wakePower.setCheck(AppPrefs.isWakeEnabled(activity));
        wakePower.setIconRight();
        // Toggling saves under "wake", paired with isWakeEnabled above.
        wakePower.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "wake"));
        itemList.add(wakePower);
    }

    @Override
    protected AnalyticsEvent getScreen() {
        return AnalyticsEvent.SETTINGS_POWER;
    }
}
