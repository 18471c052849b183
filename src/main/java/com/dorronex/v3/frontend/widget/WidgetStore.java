/*
 * Keeps widget metadata as one JSON object in AppPrefs, keyed by the widget id as a string, while
 * each layout lives in RemoteCache under the widget's remoteId. Each write reads the whole object,
 * changes one key and writes it all back. loadWidget joins the two stores, and saveWidget writes
 * both.
 */
package com.dorronex.v3.frontend.widget;

import android.content.Context;

import com.dorronex.v3.actions.cache.RemoteCache;
import com.dorronex.v3.backend.data.Layout;

import app.core.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetStore {

    private static void saveJson(Context context, JSONObject json) {
        AppPrefs.setWidgetsJson(context, json.toString());
    }

    /**
     * Text that does not parse as JSON yields an empty object, so callers see no widgets and do
     * not see an error.
     */
    private static JSONObject loadJson(Context context) {
        String jsonString = AppPrefs.getWidgetsJson(context);
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Returns null when the id has no entry or when the entry lacks a required field.
     */
    private static WidgetInfo loadWidgetState(Context context, int widgetId) {
        String key = Integer.toString(widgetId);
        try {
            JSONObject json = loadJson(context);
            if(json.has(key)) {
                JSONObject widgetJson = json.getJSONObject(key);
                return WidgetInfo.fromJson(widgetJson);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Each key is parsed back to an int, in the JSONObject's own key order.
     */
    public static ArrayList<Integer> getWidgetIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        JSONObject json = loadJson(context);
        for(Iterator<String> iterator = json.keys(); iterator.hasNext();) {
            String key = iterator.next();
            ids.add(Integer.parseInt(key));
        }
        return ids;
    }

    /**
     * Replaces any existing entry with the same id. A JSON error here drops the save without
     * notice.
     */
    private static void putWidgetJson(Context context, WidgetInfo widget) {
        String key = Integer.toString(widget.widgetId);
        try {
            JSONObject json = loadJson(context);
            json.put(key, widget.toJson());
            saveJson(context, json);
        } catch (JSONException e) {
        }
    }

    // region [Public Methods]
    // -------------------------------------

    public static WidgetInfo loadWidget(Context context, int widgetId) {
        // Load basic widget info
        WidgetInfo widget = loadWidgetState(context, widgetId);

        // If the cache has no layout for the remoteId, the returned widget keeps a null layout,
        // since fromJson never sets it.
        if(widget != null) {
            // Grab layout from cache
            String remoteId = widget.remoteId;
            RemoteCache cache = new RemoteCache(context);
            Layout layout = cache.getLayout(remoteId);

            if(layout != null) {
                widget.layout = layout;
            }
        }

        return widget;
    }

    /**
     * Only the JSON entry is removed, and the cached layout stays in RemoteCache. An id with no
     * entry leaves the object unchanged, but it is still written back.
     */
    public static void deleteWidget(Context context, int widgetId) {
        String key = Integer.toString(widgetId);
        JSONObject json = loadJson(context);
        json.remove(key);
        saveJson(context, json);
    }

    public static void saveWidget(Context context, WidgetInfo widget) {
        // Save layout to cache
        String remoteId = widget.remoteId;
        // The layout goes to the cache before the metadata is written, under the same remoteId
        // that loadWidget later looks up.
        RemoteCache cache = new RemoteCache(context);
        cache.putLayout(remoteId, widget.layout);

        // Save widget info
        putWidgetJson(context, widget);
    }

    // endregion

    // region [WidgetInfo Class]
    // -------------------------------------
    public static class WidgetInfo {
        public int widgetId;
        /**
         * Key under which the layout is kept in RemoteCache.
         */
        public String remoteId;
        public boolean editable;
        /**
         * Not part of the JSON form. It is filled from RemoteCache by loadWidget and written there
         * by saveWidget.
         */
        public Layout layout;

        /**
         * A missing widgetId, remoteId or editable field throws JSONException, which
         * loadWidgetState turns into null.
         */
        public static WidgetInfo fromJson(JSONObject json) throws JSONException {
            WidgetInfo widget = new WidgetInfo();
            widget.widgetId = json.getInt("widgetId");
            widget.remoteId = json.getString("remoteId");
            widget.editable = json.getBoolean("editable");

            return widget;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject widgetJson = new JSONObject();
            widgetJson.put("widgetId", this.widgetId);
            widgetJson.put("remoteId", this.remoteId);
            widgetJson.put("editable", this.editable);
            return widgetJson;
        }
    }
    // endregion

}
