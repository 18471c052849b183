/*
 * List checkbox listener for one server row: when the row becomes checked, it makes that server
 * the active one through ServerManager and asks the fragment to post a refresh. Unchecking does
 * nothing.
 */
package com.dorronex.v3.frontend.views.servers;

import app.sensors.ServerManager;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.list.ListItem;

class ConfirmDeleteListener implements ListItem.CheckedListener {

	final ServersFragment fragment;
	final RemoteEntry server;

	ConfirmDeleteListener(ServersFragment fragment, RemoteEntry server) {
		this.fragment = fragment;
		this.server = server;
	}

	@Override
	public void onChecked(boolean checked) {
		if (checked) {
			ServerManager.setActiveServer(fragment.activity, server);

			fragment.postRefresh();
		}
	}

}
