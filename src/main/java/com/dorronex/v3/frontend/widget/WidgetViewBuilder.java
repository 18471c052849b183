/*
 * Turns a widget's layout tree into RemoteViews, both for the home-screen widget and for the
 * configuration preview. buildRemoteViews sets up the frame and the optional edit button. It then
 * shows an error tile or passes the root control to addControl, which walks the tree depth-first.
 * addControl maps container types to nested grid and row layouts and leaf types to tiles. Each
 * visited control increments clickCount, which makes each tap intent's action unique. clickCount
 * is set to zero only in the constructor, so a second build keeps counting.
 */
package com.dorronex.v3.frontend.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

import java.util.Locale;

public class WidgetViewBuilder {
    private WidgetStore.WidgetInfo widget;
    private Context context;
    /**
     * Counts the controls addControl has visited, containers included. It serves as the
     * per-control index in tap actions.
     */
    private int clickCount;

    /**
     * A builder for creating the remote views of a widget.
     *
     * @param context The context used to load resources.
     * @param widget  The widget to build.
     */
    public WidgetViewBuilder(Context context, WidgetStore.WidgetInfo widget) {
        this.context = context;
        this.widget = widget;
        this.clickCount = 0;
    }

    /**
     * Creates the remote views the widget should display.
     *
     * @return The views.
     */
    public RemoteViews buildRemoteViews() {
        final int widgetId = widget.widgetId;

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        views.setViewVisibility(R.id.loading, View.GONE);
        views.setViewVisibility(R.id.loaded, View.VISIBLE);
        views.removeAllViews(R.id.main);

        // Show the edit button if it is editable.
        views.setViewVisibility(R.id.edit, widget.editable ? View.VISIBLE : View.GONE);

        if (widget.editable) {
            // Find the edit intent, add parameters needed to setup the remote.
            final Intent intent = new Intent(context, WidgetConfigActivity.class);
            // The action is unique per widget, because PendingIntents whose intents differ only in
            // extras count as the same. Without it, FLAG_UPDATE_CURRENT would let the last
            // widget's ID overwrite every widget's edit button.
            intent.setAction(String.format(Locale.US, "com.Calsanex.Remote.WIDGET_EDIT_%d", widgetId));
            // The config flag plus the widget ID make WidgetConfigActivity edit this widget in
            // place, not treat it as a new placement.
            intent.putExtra("config", true);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            views.setOnClickPendingIntent(R.id.edit, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            views.setInt(R.id.edit, "setBackgroundColor", Color.parseColor("#44000000"));
        }

        // Check if we have something to show up.
        if (widget.layout == null || widget.layout.Default == null) {
            // Show the default screen that indicates there was an error.
            final RemoteViews text = new RemoteViews(context.getPackageName(), R.layout.widget_view);
            // With no layout or no root, a red error tile is nested as grid, then row, then tile.
            // That is the same nesting a one-cell layout produces.
            text.setViewVisibility(R.id.text, View.VISIBLE);
            text.setTextViewText(R.id.text, context.getText(R.string.widget_error));
            text.setInt(R.id.main, "setBackgroundColor", Color.RED);

            final RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
            row.addView(R.id.main, text);

            final RemoteViews grid = new RemoteViews(context.getPackageName(), R.layout.widget_grid);
            grid.addView(R.id.main, row);
            views.addView(R.id.main, grid);
        } else {
            // Pass the default root to the recursive add control method.
            addControl(views, widget.layout.Default);
        }

        return views;
    }

    /**
     * Draws one control into parent's main container and recurses into the children of containers.
     * Types 3 and 13 become button tiles, 4 a label, 20 a grid and 21 a row, and anything else a
     * red tile. Without the control's own Color, the background comes from the light or dark color
     * of theme index 1.
     */
    private void addControl(RemoteViews parent, Control c) {
        final int widgetId = widget.widgetId;

        // The count goes up before drawing. Example: in a one-row, one-button layout the root gets
        // 1, the row 2 and the button 3.
        clickCount++;

        // The dark variant applies only when the saved theme equals "dark" exactly.
        int textColor = Color.parseColor(AppHelper.themes[1].lightColor);
        final String theme = AppPrefs.getTheme(context);
        if (theme.equals("dark")) {
            textColor = Color.parseColor(AppHelper.themes[1].darkColor);
        }

        switch (c.Type) {
            case 3:
            case 13:
                final RemoteViews button = new RemoteViews(context.getPackageName(), R.layout.widget_view);

                // The tap target starts as the whole tile and moves to whichever child view gets
                // shown.
                int buttonTextResId = R.id.main;

                if (c.Color != null) {
                    button.setInt(R.id.main, "setBackgroundColor", AppHelper.parseColor(c.Color));
                } else {
                    button.setInt(R.id.main, "setBackgroundColor", textColor);
                }

                if (c.Type == 3) {
                    // Only type 3 gets content, in order of priority: built-in Icon, then custom
                    // Image, then non-empty Text. Type 13 gets only a background and a tap action.
                    if (c.Icon != null) {
                        button.setViewVisibility(R.id.image, View.VISIBLE);
                        button.setImageViewBitmap(R.id.image, RemoteIcons.renderDefaultIcon(context,
                                c.Icon));
                        buttonTextResId = R.id.image;
                    } else if (c.Image != null) {
                        button.setViewVisibility(R.id.image, View.VISIBLE);
                        button.setImageViewBitmap(R.id.image,
                                RemoteIcons.decodeGravityDrawable(context,
                                        c.Image, Gravity.CENTER)
                                        .getBitmap());
                        buttonTextResId = R.id.image;
                    } else if (c.Text != null && c.Text.length() > 0) {
                        button.setViewVisibility(R.id.bttext, View.VISIBLE);
                        button.setTextViewText(R.id.bttext, c.Text);
                        buttonTextResId = R.id.bttext;
                    }

                } else if (c.Type.byteValue() == 4) {
                    if (c.Text != null && c.Text.length() > 0) {
                        button.setViewVisibility(R.id.text, View.VISIBLE);
                        button.setTextViewText(R.id.text, c.Text);

                        buttonTextResId = R.id.text;
                    }
                }

                // Create the action intent if required.
                if (c.OnTap != null) {
                    // Taps start BackendService with the control's URI. The action ends in the
                    // widget ID and clickCount, so button 3 of widget 12 ends with ID_12_INDEX_3
                    // and no two PendingIntents collide.
                    final String uri = c.OnTap.URI;

                    final Intent intent = new Intent(context, BackendService.class);
                    intent.putExtra("URI", uri);
                    intent.setAction(String.format(Locale.US,
                            "com.Calsanex.Remote.WIDGET_TAP_ID_%d_INDEX_%d",widgetId,clickCount));
                    button.setOnClickPendingIntent(buttonTextResId, PendingIntent.getService(context,
                            0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                parent.addView(R.id.main, button);

                break;
            case 4:
                final RemoteViews label = new RemoteViews(context.getPackageName(), R.layout.widget_view);

                if (c.Color != null) {
                    label.setInt(R.id.main, "setBackgroundColor", AppHelper.parseColor(c.Color));
                } else {
                    label.setInt(R.id.main, "setBackgroundColor", textColor);
                }

                if (c.Text != null && c.Text.length() > 0) {
                    label.setViewVisibility(R.id.text, View.VISIBLE);
                    label.setTextViewText(R.id.text, c.Text);
                }

                // Create the action intent if required.
                if (c.OnTap != null) {
                    final String uri = c.OnTap.URI;

                    final Intent intent = new Intent(context, BackendService.class);
                    intent.putExtra("URI", uri);
                    intent.setAction(String.format(Locale.US,
                            "com.Calsanex.Remote.WIDGET_TAP_ID_%d_INDEX_%d",widgetId,clickCount));
                    // A label's tap target is always the whole tile.
                    label.setOnClickPendingIntent(R.id.main, PendingIntent.getService(context,
                            0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                parent.addView(R.id.main, label);

                break;
            case 20:
            case 21:
                // Children are drawn into the new grid or row before it is attached to parent, and
                // null Children still add an empty container.
                final RemoteViews list = (c.Type == 21) ? new RemoteViews(
                        context.getPackageName(), R.layout.widget_row)
                        : new RemoteViews(context.getPackageName(), R.layout.widget_grid);

                if (c.Children != null) {
                    for (Control child : c.Children) {
                        addControl(list, child);
                    }
                }
                parent.addView(R.id.main, list);

                break;
            // Unknown types still use up an index and show a red "error" tile, so the bad control
            // stays visible.
            default:
                RemoteViews text = new RemoteViews(context.getPackageName(), R.layout.widget_view);
                text.setViewVisibility(R.id.text, View.VISIBLE);
                text.setTextViewText(R.id.text, "error");
                text.setInt(R.id.main, "setBackgroundColor", Color.RED);
                parent.addView(R.id.main, text);

        }

    }
}
