package com.dorronex.v3.analytics.providers;

import android.os.Handler;
import android.util.Log;

import d.J;

import java.io.IOException;

// this is called when a request to the accounts server has been completed or failed
// due to networking problems

class RequestCallback implements d.g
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
	public void a(final d.f call, final IOException error)
	{
		final String message = error.getMessage();

		Log.e("ServicesClient", "request failed: " + message);
	}

	@Override
	public void a(final d.f call, final J response)
	{
		final int status = response.k();
		final String statusText = String.valueOf(status);

		Log.v("ServicesClient", "request succeeded: " + statusText);

		if(listener != null)
		{
			String log = response.a().l();

			handler.post(new JsonParseTask(this, log));
		}
	}
}
