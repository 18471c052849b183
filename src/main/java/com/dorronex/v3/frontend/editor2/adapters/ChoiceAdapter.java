package com.dorronex.v3.frontend.editor2.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.ListItem;

import java.util.List;

/**
 * Rows of a multi-value wizard page: each value with up and down buttons that reorder it. Tapping
 * a row opens the edit dialog for that value.
 */
public class ChoiceAdapter extends ArrayAdapter<ListItem> {
	final int layoutId;
	final List<ListItem> items;
	final Activity activity;

	public ChoiceAdapter(Context context, int layoutId, List<ListItem> items, Activity activity) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
		this.items = items;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		ListItem item = items.get(position);
		item.label = (TextView) v.findViewById(android.R.id.text1);
		item.upButton = (ImageButton) v.findViewById(R.id.btItemUp);
		item.downButton = (ImageButton) v.findViewById(R.id.btItemDown);
		item.label.setText(item.text);
		item.upButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		item.downButton.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		item.upButton.setOnClickListener(new MoveItemListener(this, position, -1));
		item.downButton.setOnClickListener(new MoveItemListener(this, position, 1));
		v.setOnClickListener(new EditItemListener(this, position));
		return v;
	}

	/**
	 * Swaps the value at position with its neighbour in both the rows and the page's value list,
	 * then stores the list on the page.
	 */
	void move(int position, int offset) {
		int other = position + offset;
		ListItem item = items.get(position);
		java.util.Collections.swap(items, position, other);
		java.util.Collections.swap(item.choices, position, other);
		item.page.putValues(item.choices);
		item.page.submit();
		notifyDataSetChanged();
	}
}
