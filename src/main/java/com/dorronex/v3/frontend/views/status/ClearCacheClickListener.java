/*
 * Click callback for the clear-cache row. It records an analytics event, clears the backend cache,
 * refreshes the list so the cache size row is rebuilt, and shows a toast. It uses
 * fragment.backend, which is set once the backend is attached.
 */
package com.dorronex.v3.frontend.views.status;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;

class ClearCacheClickListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	ClearCacheClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Analytics.track(fragment.context, AnalyticsEvent.STATUS_CLEAR_CACHE);
		
		fragment.backend.clearCache();

		fragment.refresh();

		fragment.showToast("Cache cleared");
	}

}
