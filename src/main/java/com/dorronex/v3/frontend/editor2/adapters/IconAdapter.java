/*
 * Fills the icon picker's grid: each cell is inflated from layoutId, or a recycled one is reused,
 * and shows its IconEntry's light or dark drawable, chosen by PreferenceDialogs.isLightTheme.
 */
package com.dorronex.v3.frontend.editor2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;
import com.dorronex.v3.util.IconEntry;

import java.util.List;

/**
 * Icon grid of the icon picker: one image per IconEntry, in the drawable for the current theme.
 */
public class IconAdapter extends ArrayAdapter<IconEntry> {
	private final int layoutId;
	/**
	 * Id of the ImageView inside each inflated cell.
	 */
	private final int imageId;

	public IconAdapter(Context context, int layoutId, int imageId, List<IconEntry> icons) {
		super(context, layoutId, icons);
		this.layoutId = layoutId;
		this.imageId = imageId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		IconEntry icon = getItem(position);
		ImageView image = (ImageView) v.findViewById(imageId);
		// The theme is checked on every bind, so reused cells also get the drawable for the
		// current theme.
		image.setImageResource(PreferenceDialogs.isLightTheme(getContext()) ? icon.lightResId : icon.darkResId);
		// The cell shows only an image, so the icon's name serves as its accessibility
		// description.
		image.setContentDescription(icon.name);
		return v;
	}
}
