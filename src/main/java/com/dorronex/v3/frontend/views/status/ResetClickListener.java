/*
 * Click callback for the reset row. It records an analytics event, resets the onboarding state in
 * AppPrefs and shows a toast; unlike the other action rows, it does not refresh the list.
 */
package com.dorronex.v3.frontend.views.status;

import app.core.AppPrefs;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;

class ResetClickListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	ResetClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Analytics.track(fragment.context, AnalyticsEvent.STATUS_RESET);
		
		AppPrefs.resetOnboarding(fragment.context);

		fragment.showToast("First start reset");
	}

}
