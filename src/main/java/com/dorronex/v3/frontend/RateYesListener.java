/*
 * Handles "Yes" on the rate prompt by opening the store page for this app's own package name, then
 * dismissing the dialog and recording RATE_YES.
 */
package com.dorronex.v3.frontend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;

class RateYesListener implements DialogInterface.OnClickListener {
    final Context context;
    RateYesListener(Context context) {
        this.context = context;
    }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        String pkg = context.getApplicationContext().getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles the store link; continue without opening it.
        }
        dialogInterface.dismiss();
        Analytics.track(context, AnalyticsEvent.RATE_YES);
    }
}
