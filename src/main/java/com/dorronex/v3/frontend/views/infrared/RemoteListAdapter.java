/*
 * Lists the remote devices in the select dialog, two lines each with title and summary, drawing
 * the default device in bold.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorronex.v3.frontend.ir.model.RemoteItem;

import java.util.List;

class RemoteListAdapter extends ArrayAdapter<RemoteItem> {
    final IRFragment fragment;
    /**
     * The default device when the dialog opened; it is fixed for the adapter's life, so a later
     * change of default does not move the bold.
     */
    final RemoteItem selectedModule;

    RemoteListAdapter(IRFragment fragment, Context context, int res, List<RemoteItem> devices, RemoteItem activeDevice) {
        super(context, res, devices);
        this.fragment = fragment;
        this.selectedModule = activeDevice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = fragment.activity;

        // Reuses a recycled row when one is given, otherwise inflates the platform two-line layout
        // that holds text1 and text2.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        TextView title = TextView.class.cast(convertView.findViewById(android.R.id.text1));
        TextView summary = TextView.class.cast(convertView.findViewById(android.R.id.text2));

        RemoteItem device = getItem(position);
        title.setText(device.getTitle(activity));
        summary.setText(device.getSummary(activity));
        // Both lines are set to bold or normal every time, because a recycled row may still carry
        // the other style.
        boolean bold = device.equals(selectedModule);
        title.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        summary.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);

        return convertView;
    }
}
