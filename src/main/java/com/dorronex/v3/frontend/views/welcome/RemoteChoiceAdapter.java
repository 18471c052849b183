/*
 * Draws the rows of the remote chooser dialog that RemoteDiscoveryRunnable builds. Each
 * RemoteEntry gets a two-line system row, with the host on top and the path below, and entries
 * labelled bt get a Bluetooth suffix.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorronex.v3.backend.core.RemoteEntry;

class RemoteChoiceAdapter extends ArrayAdapter<RemoteEntry> {
    final RemoteDiscoveryRunnable owner;

    RemoteChoiceAdapter(RemoteDiscoveryRunnable owner, Context context, int resource, int textViewResourceId, RemoteEntry[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Recycled rows are reused as they are; new ones are inflated from SearchFragment's
            // activity, reached through the owner chain.
            view = LayoutInflater.from(owner.owner.activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RemoteEntry entry = getItem(position);
        // Comparing from the literal side keeps a null label from throwing; host "tv" with label
        // "bt" shows as "tv (Bluetooth)".
        boolean isBtService = "bt".equals(entry.label);
        String name = entry.host;

        if (isBtService) {
            name += " (Bluetooth)";
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.path);

        return view;
    }
}
