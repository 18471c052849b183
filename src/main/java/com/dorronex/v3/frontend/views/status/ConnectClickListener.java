/*
 * Click callback for the connect row. It records an analytics event, starts the backend connector
 * with the fragment's context, refreshes the list and shows a short toast. Later status changes
 * are picked up by the fragment's periodic refresh.
 */
package com.dorronex.v3.frontend.views.status;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.frontend.list.ListItem;

class ConnectClickListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	ConnectClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Analytics.track(fragment.context, AnalyticsEvent.STATUS_CONNECT);
		
		BackendConnector.start(fragment.context);

		fragment.refresh();

		fragment.showToast("Connecting...");
	}

}
