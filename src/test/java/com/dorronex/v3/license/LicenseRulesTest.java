/*
 * Checks LicenseManager on a fresh install: status 1, locked, and a paid remote refused. Starting
 * a trial whose end already lies in the past leaves it locked.
 */
package com.dorronex.v3.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.core.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {

	@Test
	public void freshInstallIsLockedAndExpiredTrialStaysLocked() {
		Context context = RuntimeEnvironment.getApplication();

		assertEquals(1, LicenseManager.getStatus(context));
		assertFalse(LicenseManager.isUnlocked(context));
		assertFalse(LicenseManager.isAllowed(context, "Someone.Paid"));

		AppPrefs.setTrialing(context, true);
		// The trial end is in seconds: current millis divided by 1000, minus 60, is one minute
		// ago.
		AppPrefs.setTrialEnd(context, System.currentTimeMillis() / 1000L - 60);

		assertFalse(LicenseManager.isUnlocked(context));
	}
}
