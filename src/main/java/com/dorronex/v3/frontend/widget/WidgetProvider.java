/*
 * Android widget provider that renders home-screen widgets from WidgetStore entries. onUpdate
 * first runs WidgetConverter.convertWidgets, so converted files are already stored before each
 * requested id is drawn. updateWidget loads the entry or builds an unsaved, non-editable
 * placeholder, renders it through WidgetViewBuilder and passes the views to the AppWidgetManager.
 * onDeleted removes the store entries, and option changes are ignored.
 */
package com.dorronex.v3.frontend.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorronex.v3.frontend.widget.WidgetStore.WidgetInfo;

public class WidgetProvider extends AppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        try {
            // Load the widget information from its preferences
            WidgetInfo widget = WidgetStore.loadWidget(context, widgetId);
            // The placeholder is not saved and has no remote id or layout.
            if (widget == null) {
                widget = new WidgetInfo();
                widget.widgetId = widgetId;
                widget.editable = false;
                Log.d("UrWidgetProvider", "Widget not found, creating new widget");
            } else
                Log.d("UrWidgetProvider", "Widget found");

            // Load the layout cells and apply them to the widget
            RemoteViews views = new WidgetViewBuilder(context, widget).buildRemoteViews();

            if (views == null)
                Log.d("UrWidgetProvider", "Widget view is null >.<");
            else
                Log.d("UrWidgetProvider", "Widget view is not null");

            // Views are passed on even when the builder returned null.
            appWidgetManager.updateAppWidget(widgetId, views);
        } catch (Exception e) {
            System.out.print(e.getMessage());
            Log.d("UrWidgetProvider", "Could not update widget " + widgetId, e);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            // All ids share one try block, so an exception skips the remaining ids.
            for (int id : appWidgetIds) {
                WidgetStore.deleteWidget(context, id);
            }
        } catch (Exception e) {
            Log.d("UrWidgetProvider", "Error while deleting widgets...");
            System.out.print(e.getMessage());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("UrWidgetProvider", "Updating widgets");
        WidgetConverter.convertWidgets(context);
        for (int widgetId : appWidgetIds) {
            Log.d("UrWidgetProvider", "Updating widget " + widgetId);
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

}
