/*
 * Activity-bound license checker: product changes only ask the listener to refresh, and
 * markUnlocked stores status 2 through the base class.
 */
package com.dorronex.v3.license;

import android.app.Activity;

public class LicenseActivityChecker extends LicenseCheckerBase {


    public LicenseActivityChecker(Activity activity, LicenseListener listener)
    {
        super(activity, listener);
    }

    public void onDismissed() {

    }

    public void onProductChanged(String productID) {
        notifyRefresh();
    }

    public void markUnlocked() {
        updateStatus(2);
    }
}
