/*
 * Builds the "other" settings screen as a single analytics switch row. The row allows a multi-line
 * subtitle, shows the current AppPrefs analytics value and passes toggles to
 * AnalyticsToggleListener rather than a generic boolean listener. It uses the shared preferences
 * title and reports the SETTINGS_OTHER screen.
 */
package com.dorronex.v3.frontend.views.preferences;

import app.core.AppPrefs;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.List;

public class OtherPreferencesFragment extends BasePreferencesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.title_preferences;
    }

    @Override
    protected void buildPreferences(List<RowItem> itemList) {
        ListItem analyticsItem = ListItems.createItem();
        analyticsItem.setTitleRes(R.string.pref_analytics_title);
        analyticsItem.setSubtitleRes(R.string.pref_analytics_summary);
        // Multi-line lets the longer analytics summary wrap instead of being cut to one line.
        analyticsItem.setMultiLine(true);
        analyticsItem.setCheck(AppPrefs.isAnalyticsEnabled(activity));
        analyticsItem.setIconRight();
        analyticsItem.setCheckedListener(new AnalyticsToggleListener(this));
        itemList.add(analyticsItem);
    }

    @Override
    protected AnalyticsEvent getScreen() {
        return AnalyticsEvent.SETTINGS_OTHER;
    }
}
