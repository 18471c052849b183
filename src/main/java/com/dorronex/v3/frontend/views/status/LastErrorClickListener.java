/*
 * Click callback for the last-error row. The row itself shows only ErrorLog's last message, while
 * a click shows the whole history in a long toast.
 */
package com.dorronex.v3.frontend.views.status;

import android.widget.Toast;

import app.core.ErrorLog;
import com.dorronex.v3.frontend.list.ListItem;

class LastErrorClickListener implements ListItem.ItemClickCallback {

	final StatusFragment fragment;

	LastErrorClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(ListItem item) {
		Toast.makeText(fragment.context, ErrorLog.getHistory(),
				Toast.LENGTH_LONG).show();
	}

}
