package com.dorronex.v3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.core.AppPrefs;

import com.dorronex.v3.analytics.providers.EmailEventProvider;
import com.dorronex.v3.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

	private static int pressesLogged() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").size();
	}

	@Test
	public void eventsReachTheTrackerUntilOptOut() {
		Application app = RuntimeEnvironment.getApplication();
		Analytics.track(app, AnalyticsEvent.ANALYTICS_OPT_IN);
		int before = pressesLogged();
		Analytics.track(app, AnalyticsEvent.STATUS_CONNECT);
		assertEquals(before + 1, pressesLogged());
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(before).msg.contains("Status - Connect"));

		Analytics.track(app, AnalyticsEvent.ANALYTICS_OPT_OUT);
		int afterOptOut = pressesLogged();
		Analytics.track(app, AnalyticsEvent.STATUS_CONNECT);
		Analytics.track(app, AnalyticsEvent.MAIN_REMOTES);
		assertEquals(afterOptOut, pressesLogged());
	}

	@Test
	public void accountsPushStoresTheTrialFieldsAndTheAppStaysLocked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (AccountsStandIn accounts = new AccountsStandIn(0, 0)) {
			System.setProperty("remoteir.accounts", accounts.getUrl());
			AppPrefs.setEmail(app, "user@example.com");
			long before = System.currentTimeMillis() / 1000;
			AtomicBoolean done = new AtomicBoolean();
			assertTrue(EmailEventProvider.trySend(app, () -> done.set(true)));
			for (int i = 0; i < 500 && !done.get(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(done.get());
			assertTrue(AppPrefs.getTrialEnd(app) >= before);
			assertFalse(AppPrefs.isTrialing(app));
			assertEquals(Boolean.TRUE, accounts.flags("user@example.com").get("been_ir"));
			assertFalse(LicenseManager.isUnlocked(app));
		} finally {
			System.clearProperty("remoteir.accounts");
		}
	}
}
