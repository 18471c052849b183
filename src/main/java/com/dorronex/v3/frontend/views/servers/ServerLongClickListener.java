/*
 * Long-press handler for a server row. It starts the fragment's contextual action mode and stores
 * the pressed view and its row index on the fragment, where ServersActionModeCallback reads them
 * for edit, remove and deselection.
 */
package com.dorronex.v3.frontend.views.servers;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronex.v3.frontend.list.ListItem;

class ServerLongClickListener implements ListItem.LongClickListener {

	final ServersFragment fragment;
	final int index;

	ServerLongClickListener(ServersFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public boolean onLongClick(View view) {
		// While a mode is already open, a second long press does nothing and reports the event as
		// not handled.
		if (fragment.actionMode != null) {
			return false;
		}
		
		fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
		
		view.setSelected(true);
		
		fragment.emptyView = view;
		fragment.selectedPosition = index;
		
		return true;
	}

}
