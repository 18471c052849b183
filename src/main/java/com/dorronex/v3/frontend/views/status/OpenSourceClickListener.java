/*
 * Click callback for the open-source row. It records an analytics event and loads the bundled
 * open_source.html asset into a new WebView. It then shows that view in an alert dialog titled
 * from status_open_source. A fresh WebView and dialog are built on every click, and the dialog has
 * no buttons.
 */
package com.dorronex.v3.frontend.views.status;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;

class OpenSourceClickListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	OpenSourceClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Analytics.track(fragment.context, AnalyticsEvent.STATUS_LICENSES);
		
		WebView webview = new WebView(fragment.context);
		webview.loadUrl("file:///android_asset/open_source.html");

		AlertDialog.Builder alert = new AlertDialog.Builder(fragment.context);

		alert.setTitle(R.string.status_open_source);
		alert.setView(webview);

		alert.show();
	}

}
