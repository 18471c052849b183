package com.dorronex.v3.frontend.quickactions;

import android.content.Context;

import com.dorronex.v3.actions.cache.RemoteCache;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppPrefs;

/**
 * Keeps the settings as JSON in AppPrefs "quick_actions_json" and the layout in RemoteCache under
 * the settings id, as WidgetStore does for widgets.
 */
public class QuickActionsStore {
	/**
	 * Returns null while nothing was saved or the JSON cannot be read.
	 */
	public static QuickActionsSettings load(Context context) {
		try {
			JSONObject json = new JSONObject(AppPrefs.getQuickActionsJson(context));
			QuickActionsSettings settings = new QuickActionsSettings();
			settings.id = json.getString("id");
			settings.enabled = json.getBoolean("enabled");
			settings.editable = json.getBoolean("editable");
			settings.lockscreen = json.getBoolean("lockscreen");
			settings.layout = new RemoteCache(context).getLayout(settings.id);
			return settings;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void save(Context context, QuickActionsSettings settings) {
		new RemoteCache(context).putLayout(settings.id, settings.layout);
		try {
			JSONObject json = new JSONObject();
			json.put("id", settings.id);
			json.put("enabled", settings.enabled);
			json.put("editable", settings.editable);
			json.put("lockscreen", settings.lockscreen);
			AppPrefs.setQuickActionsJson(context, json.toString());
		} catch (JSONException e) {
		}
	}
}
