/*
 * When the server choice dialog is cancelled, moves the welcome flow to the trouble step through
 * the lookup runnable's scan fragment and its activity.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.DialogInterface;

class ServerCancelListener implements DialogInterface.OnCancelListener {
	final ServerLookupRunnable owner;
	
	ServerCancelListener(ServerLookupRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.activity.activity.showTroubleStep();
	}	
}
