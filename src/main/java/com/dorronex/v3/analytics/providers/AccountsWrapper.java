package com.dorronex.v3.analytics.providers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorronex.v3.license.LicenseVerifier;

import app.core.AppPrefs;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

// Talks to the accounts server with JSON requests.

public class AccountsWrapper
{
	public static interface ResponseCallback
	{
		public abstract void onResponse(JSONObject data);
	}

	// http client used to send the requests asynchronously
	OkHttpClient httpClient;

	// media type of the JSON request body
	MediaType jsonType;

	public AccountsWrapper()
	{
		jsonType = MediaType.parse("application/json");
		httpClient = new OkHttpClient();
	}

	// sends a new request with the json payload to the url.
	// you can specify a callback to receive the response
	//
	// the callback is always asynchronous
	public void sendRequest(String url, JSONObject json, ResponseCallback callback)
	{
		Handler handler = new Handler();
		RequestBody body = RequestBody.create(jsonType, json.toString());

		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.post(body);

		Request request = requestBuilder.build();
		Call call = httpClient.newCall(request);

		call.enqueue(new RequestCallback(this, callback, handler));
	}

	public void updateAccount(Context context, JSONObject json, Runnable onComplete)
	{
		final String url = System.getProperty("remoteir.accounts.url", "https://services.vendor.example/accounts/update");
		final AccountUpdateCallback callback = new AccountUpdateCallback(this, context, onComplete);
		sendRequest(url, json, callback);
	}

	public void updateAccount(Context context, JSONObject json)
	{
		updateAccount(context, json, null);
	}

	// pushes the account information to the accounts service,
	// returns true when the request was sent
	//
	// this returns false when:
	// 	- there is no email provided by the user
	//  - building the json payload fails
	public boolean pushAccount(Context context, Runnable onComplete)
	{
		String email = AppPrefs.getEmail(context);
		JSONObject json;

		// an empty email is not allowed
		if (email.length() == 0)
		{
			return false;
		}

		try
		{
			json = new JSONObject();
			json.put("email", email);

			if (LicenseVerifier.isActivated(context))
			{
				json.put("been_ir", true);
			}
			else if (LicenseVerifier.isValid(context))
			{
				json.put("been_paid", true);
			}
			else
			{
				json.put("been_free", true);
			}
		}
		catch (JSONException ex)
		{
			Log.e("AccountsWrapper", "json failed: " + ex.getMessage());
			return false;
		}

		updateAccount(context, json, onComplete);
		return true;
	}
}
