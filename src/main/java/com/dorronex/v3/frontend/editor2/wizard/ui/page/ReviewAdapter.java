/*
 * Feeds the review list straight from the owner's items field and holds no copy of its own.
 * ChoiceOwner swaps in a new sorted list on refresh and then calls notifyDataSetChanged, after
 * which counts and rows read the new list.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronex.v3.frontend.editor2.items.ListEntry;

/**
 * Rows of the review page: each collected entry's title over its value.
 */
class ReviewAdapter extends BaseAdapter {
	final ChoiceOwner owner;

	ReviewAdapter(ChoiceOwner owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Reads the owner's field on every call, so a swapped list takes effect without touching
		// the adapter.
		return owner.items.size();
	}

	@Override
	public ListEntry getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a different entry once a refresh resorts the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered; new rows use the platform two-line layout,
		// with the key in text1 and the value in text2.
		View v = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		ListEntry entry = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(entry.getKey());
		((TextView) v.findViewById(android.R.id.text2)).setText(entry.getValue());
		return v;
	}
}
