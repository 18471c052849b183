/*
 * Click callback for a server row that forwards the server it was built with to the fragment's
 * onServerClicked. The clicked ListItem itself is ignored.
 */
package com.dorronex.v3.frontend.views.servers;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.list.ListItem;

class ServerUpdateListener implements ListItem.ItemClickCallback {

	final ServersFragment fragment;
	final RemoteEntry server;

	ServerUpdateListener(ServersFragment fragment, RemoteEntry server) {
		this.fragment = fragment;
		this.server = server;
	}

	@Override
	public void onItemClick(ListItem item) {
		fragment.onServerClicked(server);
	}

}
