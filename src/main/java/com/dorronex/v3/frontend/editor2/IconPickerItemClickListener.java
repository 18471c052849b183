/*
 * Handles a tap in the icon grid dialog by storing the chosen IconEntry on the config activity,
 * copying its id into the control's Icon, closing the dialog, redrawing the preview and showing
 * the view with viewId.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;
import android.widget.AdapterView;

import com.dorronex.v3.util.IconEntry;
import com.dorronex.v3.frontend.c.GridDialog;
import com.dorronex.v3.frontend.editor2.adapters.IconAdapter;

class IconPickerItemClickListener implements AdapterView.OnItemClickListener {

	final Editor2ConfigActivity activity;
	final IconAdapter adapter;
	final GridDialog dialog;
	final int viewId;

	IconPickerItemClickListener(Editor2ConfigActivity activity,
	                            IconAdapter adapter,
	                            GridDialog dialog,
	                            int viewId) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
		this.viewId = viewId;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The activity keeps the whole entry, while the control stores only its id.
		activity.themeItem = (IconEntry) adapter.getItem(i);
		activity.control.Icon = activity.themeItem.id;
		dialog.dismiss();
		activity.renderPreview(activity.layout, activity.colorState);
		activity.findViewById(viewId).setVisibility(View.VISIBLE);
	}
}
