/*
 * Widget setup screen whose default layout records the WIDGET_2X2 analytics event and then returns
 * createLayout(2, 2).
 */
package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.widget.WidgetConfigActivity;

public class WidgetConfigActivity2X2 extends WidgetConfigActivity {
    @Override
    protected Layout createDefaultLayout() {
        Analytics.track(this, AnalyticsEvent.WIDGET_2X2);
        return createLayout(2, 2);
    }
}
