/*
 * List adapter for the shortcut picker that shows each remote as an icon, a name and a
 * description, using the list_item layout. Icons are not decoded here. They are looked up by
 * remote ID in the map that ShortcutActivity fills before it creates the adapter, so that map must
 * hold an entry for every listed remote.
 */
package com.dorronex.v3.frontend.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.RemoteIcons;

import java.util.List;

class RemoteListAdapter extends ArrayAdapter<Remote> {

    final ShortcutActivity activity;

    RemoteListAdapter(ShortcutActivity activity, Context context, int textViewResourceId,
                      List<Remote> objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; a new one is inflated with attachToRoot false,
        // because the list adds the row to the parent itself.
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.list_item, parent, false);
        }

        Remote remote = getItem(position);
        RemoteIcons.setViewBackground((ImageView) view.findViewById(R.id.icon),
                (Drawable) activity.icons.get(remote.ID));
        TextView text = (TextView) view.findViewById(R.id.text1);
        text.setText(remote.Name);
        // Title colour comes from the activity's fixed textColor and is set on every bind.
        text.setTextColor(activity.textColor);
        text = (TextView) view.findViewById(R.id.text2);
        // A null description is shown as empty text, which also clears text left over from a
        // recycled row.
        text.setText(remote.Description != null ? remote.Description : "");

        return view;
    }
}
