/*
 * Sends install-referrer broadcasts to the app and reads what CampaignReceiver saved in the
 * default SharedPreferences: the decoded referrer under "campaign" and, only for utm_source=app,
 * the campaign name under "campaign_app".
 */
package com.dorronex.v3.frontend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * The broadcast is limited to this package and is delivered once the main looper is idled.
	 */
	private void referrer(String action, String referrer) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("referrer", referrer));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void storesTheReferrerAndTheAppCampaign() {
		// The referrer arrives URL-encoded and is stored decoded, with '&' turned into spaces; of
		// the two utm_campaign values only the first, spring, becomes campaign_app.
		referrer("com.android.vending.INSTALL_REFERRER", "utm_source%3Dapp%26utm_campaign%3Dspring%26utm_campaign%3Dlate");
		assertEquals("utm_source=app utm_campaign=spring utm_campaign=late", prefs.getString("campaign", null));
		assertEquals("spring", prefs.getString("campaign_app", null));
	}

	@Test
	public void keepsOtherSourcesOutOfTheAppCampaign() {
		referrer("com.android.vending.INSTALL_REFERRER", "utm_source=web&utm_campaign=x");
		assertEquals("utm_source=web utm_campaign=x", prefs.getString("campaign", null));
		assertNull(prefs.getString("campaign_app", null));

		// the receiver takes no other action
		new CampaignReceiver().onReceive(app, new Intent("com.example.OTHER").putExtra("referrer", "utm_source=app"));
		assertEquals("utm_source=web utm_campaign=x", prefs.getString("campaign", null));
	}
}
