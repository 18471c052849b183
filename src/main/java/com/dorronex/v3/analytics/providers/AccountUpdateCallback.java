/*
 * Applies the accounts server reply to the stored trial state, then runs onComplete. Trial start
 * and end (0 when absent) and the trialing flag are saved only when the reply holds an account
 * object. The old flag is read before it is overwritten, so a change from trialing to not trialing
 * sets trial-ended. onComplete runs even for a null reply.
 */
package com.dorronex.v3.analytics.providers;

import android.content.Context;

import org.json.JSONObject;

import app.core.AppPrefs;

class AccountUpdateCallback implements AccountsWrapper.ResponseCallback
{
	final Runnable onComplete;
	final AccountsWrapper accounts;
	final Context context;

	AccountUpdateCallback(AccountsWrapper accounts, Context context, Runnable onComplete)
	{
		this.accounts = accounts;
		this.context = context;
		this.onComplete = onComplete;
	}

	@Override
	public void onResponse(JSONObject data)
	{
		if (data != null && data.has("account"))
		{
			JSONObject account = data.optJSONObject("account");
			if (account != null)
			{
				long trialStart = account.optLong("trial_start", 0);
				long trialEnd = account.optLong("trial_end", 0);
				AppPrefs.setTrialStart(context, trialStart);
				AppPrefs.setTrialEnd(context, trialEnd);

				boolean oldTrialing = AppPrefs.isTrialing(context);
				boolean newTrialing = account.optBoolean("trialing", false);
				AppPrefs.setTrialing(context, newTrialing);

				if (oldTrialing && !AppPrefs.isTrialing(context))
				{
					AppPrefs.setTrialEnded(context, true);
				}
			}
		}

		if (onComplete != null)
		{
			onComplete.run();
		}
	}
}
