/*
 * Reports the WIDGET_3X1 screen to AnalyticsTracker, then builds the default widget layout by
 * passing 3 and 1 to the inherited createLayout.
 */
package com.Calsanex.Remote2.Widget.Config;

import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.analytics.PreferenceScreen;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.widget.WidgetConfig;

public class WidgetConfig3x1 extends WidgetConfig
{
	@Override
	protected Layout createDefaultLayout ()
	{
		AnalyticsTracker.track(this, PreferenceScreen.WIDGET_3X1);
		return createLayout(3, 1);
	}
}
