/*
 * Shows a short toast naming the host of the server being switched to. It runs as a Runnable so
 * the toast appears on the handler's thread.
 */
package com.dorronex.v3.actions;

import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;

class ConnectToast implements Runnable
{
	final RemoteEntry server;
	final IntentHandler outer;

	ConnectToast(IntentHandler outer, RemoteEntry server)
	{
		this.outer = outer;
		this.server = server;
	}

	@Override
	public void run()
	{
		String raw = outer.context.getString(R.string.connecting_to);
		String msg = String.format(raw, server.host);

		Toast.makeText(outer.context, msg, Toast.LENGTH_SHORT).show();
	}
}
