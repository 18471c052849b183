/*
 * ArrayAdapter in which each RowItem draws its own row and reports its own view type and enabled
 * state.
 */
package com.dorronex.v3.frontend.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class ItemAdapter extends ArrayAdapter<RowItem> {

    final ListFragment owner;

    ItemAdapter(ListFragment owner, Context context, int resource, List<RowItem> objects) {
        super(context, resource, objects);
        this.owner = owner;
    }

    @Override
    public int getItemViewType(int position) {
        RowItem item = getItem(position);
        // The list uses this type to choose which recycled view goes to getView, so every value
        // must stay in 0..2 to match getViewTypeCount.
        return item.getType();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        RowItem item = getItem(position);
        View view = item.getView(getContext(), v);
        // Disabled rows also become views that can neither be clicked nor take focus.
        view.setClickable(item.isEnabled());
        view.setFocusable(item.isEnabled());
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        RowItem item = getItem(position);
        return item.isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

}
