/*
 * Reacts to the Play install-referrer broadcast by URL-decoding the referrer extra, splitting it
 * into key/value pairs, and saving campaign data through AppPrefs. When utm_source is "app" and
 * utm_campaign is present, that campaign value is stored on its own. The whole decoded referrer is
 * stored too, with ampersands turned into spaces. onReceive runs the work inside a catch, so any
 * failure is only logged.
 */
package com.dorronex.v3.frontend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import app.core.AppPrefs;

/**
 * Grab information about the campaign used to install the app and store for
 * later.
 */
public class CampaignReceiver extends BroadcastReceiver {

    /**
     * Returns early and stores nothing when the action differs or the referrer extra is missing or
     * empty.
     */
    private void handleReferrer(Context context, Intent intent) {

        String action = intent.getAction();
        if ( !action.equals("com.android.vending.INSTALL_REFERRER") ) {
            return;
        }

        String referrer = intent.getStringExtra("referrer");
        if ( referrer == null || referrer.length() == 0 ) {
            return;
        }
        // Decoding comes before splitting, so "utm_source%3Dapp%26utm_campaign%3Dx" becomes
        // "utm_source=app&utm_campaign=x" and splits into two pairs.
        referrer = Uri.decode(referrer);

        HashMap<String,String> kv = new HashMap<String,String>();
        String[] params = referrer.split("&");
        for ( String param : params ) {
            // A piece needs exactly one '=' to count, and for a repeated key the first value is
            // kept; for example "a=1&a=2&b" yields {a=1}.
            String[] parts = param.split("=");
            if ( parts.length == 2 ) {
                if ( ! kv.containsKey(parts[0]) ) {
                    kv.put(parts[0], parts[1]);
                }
            }
        }

        if ( kv.containsKey("utm_source") && kv.get("utm_source").equals("app") ) {
            if ( kv.containsKey("utm_campaign")) {
                String utmCampaign = kv.get("utm_campaign");
                Log.d("CampaignReceiver", "Campaign (app) found: " + utmCampaign);
                AppPrefs.setCampaignApp(context, utmCampaign);
            }
        }

        // For example, "utm_source=app&utm_campaign=x" is saved as "utm_source=app
        // utm_campaign=x".
        String extra = referrer.replace("&", " ");
        Log.d("CampaignReceiver", "Campaign found: " + extra);
        AppPrefs.setCampaign(context, extra);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The catch keeps any parse or preference error from leaving the receiver.
        try {
            handleReferrer(context, intent);
        }
        catch ( Exception e) {
            Log.d("CampaignReceiver", "Exception: " + e.getMessage());
        }
    }
}
