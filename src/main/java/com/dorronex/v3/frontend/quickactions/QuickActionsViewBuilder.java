/*
 * Builds fresh RemoteViews on each build call from the widget layouts. The main container is
 * cleared, the edit button follows the editable switch, and the layout's root control is flattened
 * into rows of cells. With preview true the look is the same, but no pending intents are attached.
 */
package com.dorronex.v3.frontend.quickactions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

import java.util.Locale;

/**
 * Turns the quick-actions layout into RemoteViews, with the widget layouts: each child of a root
 * container (20) becomes a row, buttons and labels cells. Outside the preview a tap sends the
 * control's URI to BackendService, and the edit button opens QuickActionsConfig when the settings
 * are editable.
 */
public class QuickActionsViewBuilder {
	private final Context context;
	private final QuickActionsSettings settings;
	/**
	 * Bumped once for a root group and once per visited control, and never reset between builds.
	 * It gives each cell's intent its own action; otherwise intents that differ only in extras,
	 * all with request code 0, would share one PendingIntent.
	 */
	private int index;

	public QuickActionsViewBuilder(Context context, QuickActionsSettings settings) {
		this.context = context;
		this.settings = settings;
	}

	public RemoteViews build(boolean preview) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		views.setViewVisibility(R.id.loading, View.GONE);
		views.setViewVisibility(R.id.loaded, View.VISIBLE);
		// Drops any children the inflated main container holds before rows are added.
		views.removeAllViews(R.id.main);

		boolean editable = settings != null && settings.editable;
		views.setViewVisibility(R.id.edit, editable ? View.VISIBLE : View.GONE);
		if (editable && !preview) {
			Intent intent = new Intent(context, QuickActionsConfig.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.edit, PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}

		if (settings != null && settings.layout != null && settings.layout.Default != null) {
			Control root = settings.layout.Default;
			// A root group gives one row per child; any other root fills a single row on its own.
			if (root.Type == 20 && root.Children != null) {
				index++;
				for (Control child : root.Children) {
					RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
					addControl(row, child, preview);
					views.addView(R.id.main, row);
				}
			} else {
				RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
				addControl(row, root, preview);
				views.addView(R.id.main, row);
			}
		}
		return views;
	}

	private void addControl(RemoteViews parent, Control c, boolean preview) {
		index++;
		// Types 20 and 21 add no cell of their own, so a nested group's children become cells side
		// by side in the same row.
		if (c.Type == 20 || c.Type == 21) {
			if (c.Children != null) {
				for (Control child : c.Children)
					addControl(parent, child, preview);
			}
			return;
		}

		RemoteViews cell = new RemoteViews(context.getPackageName(), R.layout.widget_view);
		if (c.Color != null)
			cell.setInt(R.id.main, "setBackgroundColor", AppHelper.parseColor(c.Color));
		int target = R.id.main;
		// An icon wins over text. The click goes to whichever view shows, or to the whole cell
		// when neither does.
		if (c.Icon != null) {
			cell.setViewVisibility(R.id.image, View.VISIBLE);
			cell.setImageViewBitmap(R.id.image, RemoteIcons.renderDefaultIcon(context, c.Icon));
			target = R.id.image;
		} else if (c.Text != null && c.Text.length() > 0) {
			cell.setViewVisibility(R.id.bttext, View.VISIBLE);
			cell.setTextViewText(R.id.bttext, c.Text);
			target = R.id.bttext;
		}

		if (c.OnTap != null && !preview) {
			Intent intent = new Intent(context, BackendService.class);
			intent.putExtra("URI", c.OnTap.URI);
			// Example: a root group with children A and B sets index to 1, then 2 for A and 3 for
			// B, so on the first build B's action ends in _INDEX_3.
			intent.setAction(String.format(Locale.US, "com.Calsanex.Remote.QUICK_ACTION_INDEX_%d", index));
			cell.setOnClickPendingIntent(target, PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		parent.addView(R.id.main, cell);
	}
}
