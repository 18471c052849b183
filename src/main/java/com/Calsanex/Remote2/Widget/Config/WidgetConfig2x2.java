/*
 * Reports the WIDGET_2X2 screen to AnalyticsTracker, then builds the default widget layout by
 * passing 2 and 2 to the inherited createLayout.
 */
package com.Calsanex.Remote2.Widget.Config;

import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.analytics.PreferenceScreen;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.widget.WidgetConfig;

public class WidgetConfig2x2 extends WidgetConfig
{
	@Override
	protected Layout createDefaultLayout ()
	{
		AnalyticsTracker.track(this, PreferenceScreen.WIDGET_2X2);
		return createLayout(2, 2);
	}
}
