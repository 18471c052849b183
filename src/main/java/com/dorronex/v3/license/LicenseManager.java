/*
 * Static license state with codes 0 free, 1 locked and 2 unlocked, stored in default shared
 * preferences under License.Status. getStatus overrides the stored code with 2 during the
 * first-launch window, when forced, during a promo or during active billing. Name, label,
 * description and isAllowed all build on getStatus, so every override applies to them too.
 */
package com.dorronex.v3.license;

import android.content.Context;
import android.preference.PreferenceManager;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;

public class LicenseManager {

	private static String overrideDescription;
    /**
     * Held in memory only, so it resets when the process ends; while true, getStatus returns 2.
     */
    private static boolean forceUnlocked;

    public static void setForceUnlocked(boolean forceUnlocked) {
        LicenseManager.forceUnlocked = forceUnlocked;
    }

    /**
     * Returns 0 (free), 1 (locked) or 2 (unlocked).
     */
    public static int getStatus(Context context) {

        boolean isNewBilling = AppPrefs.isTrialing(context);
        // The trial end is stored in seconds and scaled to milliseconds, so 1000 becomes 1,000,000
        // before comparing with currentTimeMillis.
        long billingEndTime = AppPrefs.getTrialEnd(context) * 1000L;
        boolean isPromoNew = AppPrefs.isPromo(context);

        // Must be in milliseconds: it is subtracted from currentTimeMillis and the gap compared
        // against 72 hours, which is 259,200,000 ms.
        long launchDate = AppPrefs.getNewFirstLaunch(context);

        // Unlocked within 72 hours of the first launch
        if (
            (isInTrial(context)
                && System.currentTimeMillis() - launchDate <= 1000l * 60l * 60l * 72l)
                || forceUnlocked
            || isPromoNew
            || (isNewBilling && System.currentTimeMillis() < billingEndTime)
            )
        	return 2;

        // Falls back to 1 (locked) when no status has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("License.Status", 1);
    }

    public static String getStatusName(Context context) {
    	int status = getStatus(context);
    	
    	switch(status) {
			case 0:
				return context.getString(R.string.license_status_free);
			case 1:
				return context.getString(R.string.license_status_locked);
			case 2:
				return context.getString(R.string.license_status_unlocked);
			default:
				// An unknown stored code yields an empty string, as in the other lookups.
				return "";
    	}
    }

	/**
	 * Fixed English labels rather than string resources, so the analytics value reported by
	 * LicenseCheckerBase stays the same in every locale.
	 */
	public static String getStatusLabel(Context context) {
		int status = getStatus(context);

		switch(status) {
			case 0:
				return "Free";
			case 1:
				return "Locked";
			case 2:
				return "Full";
			default:
				return "";
		}
	}

    public static boolean isInTrial(Context context) {
        return LicenseVerifier.isValid(context);
    }

    public static boolean isEligible(Context context) {
        return LicenseVerifier.isActivated(context);
    }

    public static boolean isPromoActive(Context context)
    {
        // Only this package, compared ignoring case, can ever get true.
        if (context.getApplicationContext().getPackageName().equalsIgnoreCase("com.Calsanex.Remote")) {
            if (!AppPrefs.isWelcome(context)) {
                return false;
            }
            // Bounds are given in seconds and scaled to milliseconds, and both ends of the window
            // are inclusive.
            final long start = 1413136800l * 1000l;
            final long end = 1413302400l * 1000l;
            long current = System.currentTimeMillis();

            return (current >= start && current <= end);
        }
        return false;
    }
    
    public static boolean isUnlocked(Context context) {
    	return getStatus(context) == 2;
    }
    
    public static String getDescriptionOverride() {
    	return overrideDescription;
    }
    
    public static void setStatus(Context context, int status) {
    	// apply() writes to disk later but updates the in-memory preferences at once, so a
    	// getStatus call right after reads the new code.
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("License.Status", status).apply();
    }

    public static String getDescription(Context context) {
    	// A non-empty override takes precedence over every status-based description.
    	if(getDescriptionOverride() != null && !getDescriptionOverride().equals(""))
    		return getDescriptionOverride();
    	
    	int status = getStatus(context);
    	switch(status) {
			case 0:
				return context.getString(R.string.license_description_free);
			case 1:
				return context.getString(R.string.license_description_locked);
			case 2:
				return context.getString(R.string.license_description_unlocked);
			default:
				return "";
    	}
    }

    public static boolean isAllowed(Context ctx, String value) {
    	// Unlocked status allows any value. Otherwise null is rejected, and "unified.media" passes
    	// because it equals an entry when case is ignored.
    	if(isUnlocked(ctx))
    		return true;
    	
    	if(value != null) {
    		for(String cmp : AllowedPackages.allowedPackages) {
    			if(value.equalsIgnoreCase(cmp))
    				return true;
    		}
    	}
    	return false;
    }

}
