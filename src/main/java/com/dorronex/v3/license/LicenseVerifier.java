/*
 * Checks LicenseManager relies on; both always return true.
 */
package com.dorronex.v3.license;

import android.content.Context;

public class LicenseVerifier {

    public static boolean isValid(Context context) {
	    return true;
    }

	public static boolean isActivated(Context context) {
		return true;
	}

}
