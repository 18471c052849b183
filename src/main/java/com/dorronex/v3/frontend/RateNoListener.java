/*
 * Handles "No" on the rate prompt: it dismisses the dialog, shows the rating help text as a long
 * toast, and then records RATE_NO in analytics, using the context passed in from showRateDialog.
 */
package com.dorronex.v3.frontend;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;

class RateNoListener implements DialogInterface.OnClickListener {
    final Context context;
    RateNoListener(Context context) {
        this.context = context;
    }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Toast.makeText(context, R.string.rate_help, Toast.LENGTH_LONG).show();
        Analytics.track(context, AnalyticsEvent.RATE_NO);
    }
}
