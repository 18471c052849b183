/*
 * Adapts server entries to two-line rows for the server selection dialog. Each row shows the host
 * on the first line, with a Bluetooth marker appended for entries labelled "bt", and the path on
 * the second.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;

class ServerListAdapter extends ArrayAdapter<RemoteEntry> { 
	final ServerLookupRunnable owner;
	
	ServerListAdapter(ServerLookupRunnable owner, Context context, int layoutId, int labelId, RemoteEntry[] entries) {
		super(context, layoutId, labelId, entries);
		this.owner = owner;
	}		
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {   		
		// Reuses a recycled row when one is given; otherwise it inflates the platform two-line
		// layout whose text1 and text2 ids are filled below.
		if (convertView == null) {  			
			convertView = LayoutInflater.from(owner.activity.activity).inflate(
					android.R.layout.simple_list_item_2, parent, false);          
		}

		RemoteEntry server = getItem(position);
		// Looked up for each row; an entry labelled "bt" with host Speaker shows "Speaker (" plus
		// this string plus ")".
		String bluetoothStr = owner.activity.getString(R.string.bluetooth);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				"bt".equals(server.label) ?
						server.host + " (" + bluetoothStr + ")" :
							server.host
				);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(server.path);

		return convertView;
	}
};
