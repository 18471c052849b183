package com.dorronex.v3.analytics.providers;

import android.content.Context;

import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

import java.util.HashMap;

public abstract class AnalyticsBase
{
	/**
	 * Logs a specific AnalyticsEvent with optional parameters
	 *
	 * @param context       The Context of the application
	 * @param action        The event to log
	 * @param parameters    The parameters for specific events
	 * @param showSignature Flag passed along with the event
	 */
	public abstract void track(Context context, AnalyticsEvent action, HashMap<EventParam, Object> parameters,
			boolean showSignature);

}
