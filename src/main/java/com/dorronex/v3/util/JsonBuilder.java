/*
 * Collects key/value pairs into a JSONObject through chained put calls that silently drop any
 * JSONException. build returns the filled object and installs a fresh empty one, so one builder
 * can produce several objects in turn.
 */
package com.dorronex.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
	private JSONObject json = new JSONObject();

	public static JsonBuilder create() {
		return new JsonBuilder();
	}

	public JsonBuilder put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public JsonBuilder put(String key, boolean value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public JSONObject build() {
		JSONObject newObj = json;
		json = new JSONObject();
		return newObj;
	}
}
