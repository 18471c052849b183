/*
 * Builds the connection settings list as five rows added in a fixed order. The first row is a host
 * entry that hands clicks to ServersClickListener. The other four are switches. Each switch takes
 * its starting state from AppPrefs when the list is built and writes its new state when it is
 * toggled.
 */
package com.dorronex.v3.frontend.views.preferences;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.List;

public class ConnectionPreferencesFragment extends BasePreferencesFragment {

	@Override
	protected void buildPreferences(List<RowItem> rowItems) {

		ListItem host = addItem(rowItems);
		host.setTitleRes(R.string.pref_host_title);
		host.setSubtitleRes(R.string.pref_host_summary);
		host.setClickListener(new ServersClickListener(this));

		// Keep-alive uses its own KeepAliveSwitchListener instead of the generic boolean listener,
		// so toggling it can do more than store a value.
		ListItem keepAlive = addItem(rowItems);
		keepAlive.setTitleRes(R.string.pref_keep_alive_title);
		keepAlive.setSubtitleRes(R.string.pref_keep_alive_summary);
		// The checked state is read only when the list is built, so a change made elsewhere shows
		// only after the rows are built again.
		keepAlive.setCheck(AppPrefs.isKeepAlive(activity));
		keepAlive.setIconRight();
		keepAlive.setCheckedListener(new KeepAliveSwitchListener(this));

		ListItem errors = addItem(rowItems);
		errors.setTitleRes(R.string.pref_errors_title);
		errors.setSubtitleRes(R.string.pref_errors_summary);
		errors.setCheck(AppPrefs.isErrorReportingEnabled(activity));
		errors.setIconRight();
		// The string is the shared preference key that putBooleanPref writes the new checked value
		// under on each toggle.
		errors.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "errors"));

		ListItem mouse_fast = addItem(rowItems);
		mouse_fast.setTitleRes(R.string.pref_mouse_fast);
		mouse_fast.setSubtitleRes(R.string.pref_mouse_fast_summary);
		mouse_fast.setCheck(AppPrefs.isMouseFast(activity));
		mouse_fast.setIconRight();
		mouse_fast.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "mouse_fast"));

		ListItem chk_auto_servers = addItem(rowItems);
		chk_auto_servers.setTitleRes(R.string.pref_auto_update_servers_title);
		chk_auto_servers.setSubtitleRes(R.string.pref_auto_update_servers_summary);
		chk_auto_servers.setCheck(AppPrefs.isAutoUpdateServers(activity));
		chk_auto_servers.setIconRight();
		chk_auto_servers.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "auto_update_servers"));
	}

	@Override
	protected AnalyticsEvent getScreen() {
		return AnalyticsEvent.SETTINGS_CONNECTION;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_preferences;
	}
}
