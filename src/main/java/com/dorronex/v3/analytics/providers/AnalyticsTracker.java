/*
 * Reports app events to Firebase Analytics as two custom events, screen and press, each carrying a
 * name parameter. track() maps each AnalyticsEvent to one of these; unmatched events fall to
 * default and log nothing. Collection is set from the stored analytics preference when the tracker
 * is built, and again when the user opts in or out.
 */
package com.dorronex.v3.analytics.providers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.license.LicenseManager;

import app.core.AppPrefs;

import java.util.HashMap;

public class AnalyticsTracker extends AnalyticsBase
{
	String packageName;
	String signature;

	FirebaseAnalytics firebaseAnalytics;

	public AnalyticsTracker(Context context)
	{
		packageName = context.getPackageName();
		signature = LicenseManager.getStatusLabel(context);

		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		// Applied at construction so events logged right after creation follow the stored
		// preference.
		applyOptOutSetting(context);
	}

	/**
	 * parameters must be non-null for REMOTE and STATUS_LICENSE, whose names append a parameter
	 * value. A missing key appends the text null.
	 */
	@Override
	public void track(Context context, AnalyticsEvent event, HashMap<EventParam, Object> parameters, boolean showSignature)
	{
		switch (event)
		{
		case MAIN_REMOTES:
			logScreen("Main - Remotes");
			break;
		case REMOTE:
			logScreen("Remote - " + parameters.get(EventParam.REMOTE_ID));
			break;
		case REMOTE_BASIC_INPUT:
			logScreen("Remote - Basic Input");
			break;
		case REMOTE_BAR_KEYBOARD:
			logEvent("Remote Bar - Keyboard");
			break;
		case REMOTE_BAR_MOUSE:
			logEvent("Remote Bar - Mouse");
			break;
		case REMOTE_BAR_MEDIA:
			logEvent("Remote Bar - Media");
			break;
		case REMOTE_BAR_VOICE:
			logEvent("Remote Bar - Voice");
			break;
		case REMOTE_BAR_SHARE:
			logEvent("Remote Bar - Share");
			break;
		case REMOTE_BAR_LAUNCH:
			logEvent("Remote Bar - Launch");
			break;
		case REMOTE_BAR_SWITCH:
			logEvent("Remote Bar - Switch");
			break;
		case REMOTE_BAR_FLOAT:
			logEvent("Remote Bar - Float");
			break;
		case SELECT:
			logScreen("Select");
			break;
		case SELECT_SELECT_ALL:
			logEvent("Select - Select All");
			break;
		case SELECT_DESELECT_ALL:
			logEvent("Select - Deselect All");
			break;
		case SELECT_SEARCH:
			logEvent("Select - Search");
			break;
		case SELECT_CATEGORY:
			logEvent("Select - Category");
			break;
		case SELECT_BRAND:
			logEvent("Select - Brand");
			break;
		case SELECT_MODEL:
			logEvent("Select - Model");
			break;
		case RATE:
			logEvent("Menu - Rate");
			break;
		case RATE_YES:
			logEvent("Rate - Yes");
			break;
		case RATE_NO:
			logEvent("Rate - No");
			break;
		case UPGRADE:
			logEvent("Menu - Upgrade");
			break;
		case SHARE:
			logEvent("Menu - Share");
			break;
		case REFER:
			logEvent("Refer");
			break;
		case REFER_SHARE:
			logEvent("Refer - Share");
			break;
		case SERVERS:
			logScreen("Servers");
			break;
		// Adding and editing a server both report the same Server screen.
		case SERVER_ADD:
			logScreen("Server");
			break;
		case SERVER_EDIT:
			logScreen("Server");
			break;
		case SETTINGS:
			logScreen("Settings");
			break;
		case SETTINGS_CONNECTION:
			logScreen("Settings - Connection");
			break;
		case SETTINGS_GENERAL:
			logScreen("Settings - General");
			break;
		case SETTINGS_INTEGRATION:
			logScreen("Settings - Integration");
			break;
		case SETTINGS_MOUSE:
			logScreen("Settings - Mouse");
			break;
		case SETTINGS_OTHER:
			logScreen("Settings - Other");
			break;
		case SETTINGS_POWER:
			logScreen("Settings - Power");
			break;
		case WIDGET_1X1:
			logScreen("Widget - 1x1");
			break;
		case WIDGET_2X1:
			logScreen("Widget - 2x1");
			break;
		case WIDGET_2X2:
			logScreen("Widget - 2x2");
			break;
		case WIDGET_3X1:
			logScreen("Widget - 3x1");
			break;
		case WIDGET_3X3:
			logScreen("Widget - 3x3");
			break;
		case WIDGET_4X1:
			logScreen("Widget - 4x1");
			break;
		case WIDGET_4X2:
			logScreen("Widget - 4x2");
			break;
		case WIDGET_4X4:
			logScreen("Widget - 4x4");
			break;
		case WIDGET_EDIT:
			logScreen("Widget - Edit");
			break;
		case STATUS:
			logScreen("Status");
			break;
		case STATUS_LICENSE_CHECK:
			logEvent("Status - License Check");
			break;
		case STATUS_RESET:
			logEvent("Status - Reset");
			break;
		case STATUS_CLEAR_CACHE:
			logEvent("Status - Clear Cache");
			break;
		case STATUS_CONNECT:
			logEvent("Status - Connect");
			break;
		case STATUS_DISCONNECT:
			logEvent("Status - Disconnect");
			break;
		case STATUS_LICENSES:
			logEvent("Status - Licenses");
			break;
		case STATUS_LICENSE:
			logEvent("License - " + parameters.get(EventParam.LICENSE_KEY));
			break;
		// The opt-out press is logged before collection stops, so it is still recorded.
		// setCollectionEnabled(context, true) turns collection off.
		case ANALYTICS_OPT_OUT:
			logEvent("Settings - Analytics Opt Out");
			setCollectionEnabled(context, true);
			break;
		case ANALYTICS_OPT_IN:
			// Collection is turned back on before logging, so the opt-in press itself is recorded.
			setCollectionEnabled(context, false);
			logEvent("Settings - Analytics Opt In");
			break;
		case WEAR_OPT_OUT:
			logEvent("Settings - Wear Opt Out");
			break;
		case WEAR_OPT_IN:
			logEvent("Settings - Wear Opt In");
			break;
		default:
			break;
		}
	}

	public void logEvent(String name)
	{
		logPress(name);
	}

	public void logScreen(String name)
	{
		Bundle params = new Bundle();
		params.putString("name", name);

		firebaseAnalytics.logEvent("screen", params);
	}

	public void logPress(String name)
	{
		Bundle params = new Bundle();
		params.putString("name", name);

		firebaseAnalytics.logEvent("press", params);
	}

	/**
	 * With analytics enabled in preferences this passes false, which ends in
	 * setAnalyticsCollectionEnabled(true).
	 */
	public static void applyOptOutSetting(Context context)
	{
		setCollectionEnabled(context, !AppPrefs.isAnalyticsEnabled(context));
	}

	/**
	 * Static with its own FirebaseAnalytics instance, so applyOptOutSetting can call it without a
	 * tracker.
	 */
	public static void setCollectionEnabled(Context context, boolean enabled)
	{
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

		// passing true disables analytics collection
		analytics.setAnalyticsCollectionEnabled(!enabled);
	}
}
