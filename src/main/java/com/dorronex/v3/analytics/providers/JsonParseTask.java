/*
 * Parses a response body on the handler's thread and hands the result to the listener. Invalid
 * JSON is logged and delivered as null, so listeners must accept null.
 */
package com.dorronex.v3.analytics.providers;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class JsonParseTask implements Runnable
{
	final String json;
	final RequestCallback callback;

	JsonParseTask(RequestCallback callback, String json)
	{
		this.callback = callback;
		this.json = json;
	}

	@Override
	public void run()
	{
		JSONObject tmp;

		try
		{
			tmp = new JSONObject(this.json);
		}
		catch (JSONException e)
		{
			tmp = null;
			Log.e("ServicesClient", "json error: " + e.getMessage());
		}

		callback.listener.onResponse(tmp);
	}
}
