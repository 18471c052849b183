/*
 * Receives the result of an accounts request. A network failure is only logged, and the listener
 * is not called. A response with any status code has its body read on the OkHttp thread, then
 * parsed and delivered on the handler's thread through JsonParseTask. With no listener, the body
 * is just closed.
 */
package com.dorronex.v3.analytics.providers;

import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

// this is called when a request to the accounts server has been completed or failed
// due to networking problems

class RequestCallback implements Callback
{
	final AccountsWrapper wrapper;
	final AccountsWrapper.ResponseCallback listener;
	final Handler handler;

	RequestCallback(AccountsWrapper wrapper, AccountsWrapper.ResponseCallback listener, Handler handler)
	{
		this.wrapper = wrapper;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void onFailure(final Call call, final IOException error)
	{
		final String message = error.getMessage();

		Log.e("ServicesClient", "request failed: " + message);
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException
	{
		final int status = response.code();
		final String statusText = String.valueOf(status);

		Log.v("ServicesClient", "request succeeded: " + statusText);

		if(listener != null)
		{
			String log = response.body().string();

			handler.post(new JsonParseTask(this, log));
		}
		else
		{
			response.body().close();
		}
	}
}
