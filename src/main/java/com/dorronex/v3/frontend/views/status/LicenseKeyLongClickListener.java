/*
 * Long-press handler for the license row that opens the fragment's key entry dialog. It returns
 * false, unlike the server row handler, which returns true after acting.
 */
package com.dorronex.v3.frontend.views.status;

import android.view.View;

import com.dorronex.v3.frontend.list.ListItem;

class LicenseKeyLongClickListener implements ListItem.LongClickListener {

	final StatusFragment fragment;

	LicenseKeyLongClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		fragment.showKeyDialog();

		return false;
	}

}
