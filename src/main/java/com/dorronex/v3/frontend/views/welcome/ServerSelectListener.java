/*
 * Handles a pick in the server dialog: it updates the scan status text when present, selects and
 * commits the chosen server, restarts a ten-second timeout and closes the dialog.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.DialogInterface;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;

class ServerSelectListener implements DialogInterface.OnClickListener {
	final ServerLookupRunnable owner;
	final RemoteEntry[] servers;
	
	ServerSelectListener(ServerLookupRunnable owner, RemoteEntry[] servers) {
		this.owner = owner;
		this.servers = servers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same array that backs the dialog's adapter, so positions line up.
		RemoteEntry server = servers[which];
		if (owner.activity.statusText != null) { 
			String status = owner.activity.activity.getString(R.string.welcome2_find_ir_text, server.host);
			owner.activity.statusText.setText(status);  
		}					
		owner.activity.activity.setSelectedServer(server, true);

		owner.activity.handler.postDelayed(owner.activity.timeoutRunnable, 10000);
		dialog.dismiss();		
	}	
}
