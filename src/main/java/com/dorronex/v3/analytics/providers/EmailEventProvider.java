/*
 * Turns a few analytics events into account updates tied to the user's saved email. Each LAUNCH
 * sends the email alone. The first CONNECTED or ACTION event adds a "connected" or "activated"
 * flag set to true. Nothing is sent when no email is saved.
 */
package com.dorronex.v3.analytics.providers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppPrefs;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

public class EmailEventProvider extends AnalyticsBase {

    AccountsWrapper sender;
    public EmailEventProvider(){
        sender = new AccountsWrapper();
    }

    private void sendEvent(Context c, AnalyticsEvent event, HashMap<EventParam, Object> params, boolean first) throws JSONException{
        String email = AppPrefs.getEmail(c);
        // An empty saved email means there is no account to update, so every event is skipped.
        if(email.length() == 0){
            return;
        }
        switch(event){

            case LAUNCH:
                sendEmail(c, email);
                break;
            case CONNECTED:
                // The first flag comes from the dispatcher's preferences, so this flag is sent at
                // most once per event name.
                if(first)
                    sendWithFlag(c, email, "connected");
                break;
            case ACTION:
                if(first)
                    sendWithFlag(c, email, "activated");
                break;
            default:
                break;
        }
    }
    @Override
    public void track(Context c, AnalyticsEvent event, HashMap<EventParam, Object> params, boolean first) {
        // JSON errors from building the payload are swallowed, so a failed email update never
        // stops the dispatcher's loop over the other providers.
        try {
            sendEvent(c, event, params, first);
        }catch (JSONException e){

        }
    }

    private void sendWithFlag(Context context, String email, String flag) throws JSONException{
        JSONObject payload = new JSONObject();
        payload.put("email", email);
        payload.put(flag, true);
        sender.updateAccount(context, payload);
    }

    private void sendEmail(Context context, String email) throws JSONException{
        JSONObject payload = new JSONObject();
        payload.put("email", email);
        sender.updateAccount(context, payload);
    }

    /**
     * Builds a fresh wrapper and returns whatever pushAccount reports.
     */
    public static boolean trySend(final Context context, final Runnable callback){
        return new AccountsWrapper().pushAccount(context, callback);
    }
}
