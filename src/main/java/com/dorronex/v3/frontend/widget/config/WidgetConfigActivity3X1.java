/*
 * Widget setup screen whose default layout records the WIDGET_3X1 analytics event and then returns
 * createLayout(3, 1).
 */
package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.widget.WidgetConfigActivity;

public class WidgetConfigActivity3X1 extends WidgetConfigActivity {
    @Override
    protected Layout createDefaultLayout() {
        Analytics.track(this, AnalyticsEvent.WIDGET_3X1);
        return createLayout(3, 1);
    }
}
