/*
 * Reports the WIDGET_4X4 screen to AnalyticsTracker, then builds the default widget layout by
 * passing 4 and 4 to the inherited createLayout.
 */
package com.Calsanex.Remote2.Widget.Config;

import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.analytics.PreferenceScreen;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.widget.WidgetConfig;

public class WidgetConfig4x4 extends WidgetConfig
{
	@Override
	protected Layout createDefaultLayout ()
	{
		AnalyticsTracker.track(this, PreferenceScreen.WIDGET_4X4);
		return createLayout(4, 4);
	}
}
