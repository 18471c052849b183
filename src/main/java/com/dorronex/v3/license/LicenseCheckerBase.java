/*
 * Base for license checkers. It holds the activity and an optional listener, writes status changes
 * through LicenseManager, then notifies the listener and records an analytics value.
 */
package com.dorronex.v3.license;

import android.app.Activity;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

public abstract class LicenseCheckerBase {

    protected Activity activity;
    protected LicenseListener listener;

    public LicenseCheckerBase(Activity activity, LicenseListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    protected void updateStatus(int status) {
        // Compares with the effective status, which getStatus may force to 2. Storing 2 while
        // forced is therefore skipped, with nothing reported.
        if (LicenseManager.getStatus(activity) != status) {
            LicenseManager.setStatus(activity, status);

            // Re-reads the status, so the listener may get 2 even after storing 1.
            if (listener != null) listener.onStatusChanged(LicenseManager.getStatus(activity));

            Analytics.trackValue(activity, AnalyticsEvent.LICENSE, EventParam.LICENSE_STATUS, LicenseManager.getStatusLabel(activity));
        }
    }

    protected void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public interface LicenseListener {
        void onStatusChanged(int status);
        void onRefresh();
    }
}
