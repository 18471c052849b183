package com.dorronex.v3.frontend.editor2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Colour choices of one spinner: the colour currently set (when there is one) first, so the
 * spinner opens on it, then "default" (no colour), the preset colours and "custom". Each row shows
 * a swatch and the colour string.
 */
public class ColorSpinnerAdapter extends ArrayAdapter<String> {
	private final int layoutId;
	private final int imageId;
	private final int textId;

	public ColorSpinnerAdapter(Context context, int layoutId, int imageId, int textId, ArrayList<String> values, String selected) {
		super(context, layoutId, textId);
		this.layoutId = layoutId;
		this.imageId = imageId;
		this.textId = textId;
		if (selected != null) {
			add(selected);
		}
		add("default");
		for (String value : values) {
			add(value);
		}
		add("custom");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		String value = getItem(position);
		((TextView) v.findViewById(textId)).setText(value);
		ImageView swatch = (ImageView) v.findViewById(imageId);
		try {
			swatch.setBackgroundColor(Color.parseColor(value));
			swatch.setVisibility(View.VISIBLE);
		} catch (IllegalArgumentException e) {
			// "default", "custom" and unparsable colours get no swatch
			swatch.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
