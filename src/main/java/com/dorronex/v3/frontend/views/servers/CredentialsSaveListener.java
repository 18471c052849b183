/*
 * Dialog button handler that reads the user name and password fields from the dialog's view and
 * writes them as one string into the server entry's port field. It then passes that same entry to
 * the fragment's connectToServer.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;

class CredentialsSaveListener implements DialogInterface.OnClickListener {

	final ServersFragment fragment;
	final View view;
	final RemoteEntry server;

	CredentialsSaveListener(ServersFragment fragment, View view,
			RemoteEntry server) {
		this.fragment = fragment;
		this.view = view;
		this.server = server;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = ((EditText) view.findViewById(R.id.password))
				.getText().toString();
		String username = ((EditText) view.findViewById(R.id.username))
				.getText().toString();

		// stored as "user:password", or the password alone without a user name
		if (username.equals("")) {
			// Example: an empty user name with password "abc" gives "abc", while user "bob" with
			// the same password gives "bob:abc".
			server.port = password;
		} else {
			server.port = username + ":" + password;
		}

		// Called only after the field is written, so connectToServer receives the updated entry
		// object.
		fragment.connectToServer(server);
	}

}
