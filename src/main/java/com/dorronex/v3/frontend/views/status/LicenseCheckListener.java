/*
 * Click callback for the license row. It records an analytics event, shows a toast and refreshes
 * the list, so the license title and description are read again from LicenseManager when the rows
 * are rebuilt.
 */
package com.dorronex.v3.frontend.views.status;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;

class LicenseCheckListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	LicenseCheckListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Analytics.track(fragment.context, AnalyticsEvent.STATUS_LICENSE_CHECK);
		
		fragment.showToast("Checking license...");

		fragment.refresh();
	}

}
