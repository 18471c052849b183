/*
 * Robolectric tests of usage tracking and of the account step on the welcome screen, each with
 * BackendService bound through ViewsTestSupport. Tracked events are counted from log entries under
 * one tag, so the first test compares counts before and after toggling the settings row. The
 * second test runs AccountsStandIn as the accounts server and answers the account picker. It then
 * waits for a trial end to be stored and checks the trial state, the flags on the server and the
 * license.
 */
package com.dorronex.v3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.preferences.OtherPreferencesActivity;
import com.dorronex.v3.frontend.views.welcome.LoginFragment;
import com.dorronex.v3.frontend.views.welcome.WelcomeActivity;
import com.dorronex.v3.license.LicenseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
	ServiceController<BackendService> backend;

	@After
	public void stopBackend() {
		// Closes the screens opened through ViewsTestSupport, then destroys the service bound in
		// the test.
		ViewsTestSupport.closeScreens();
		backend.destroy();
	}

	private static int eventsLogged() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").size();
	}

	private static String lastEvent() {
		// Returns the message of the most recent entry under the tag.
		return ShadowLog.getLogsForTag("FirebaseAnalytics").get(eventsLogged() - 1).msg;
	}

	@Test
	public void eventsReachTheTrackerUntilOptOutInTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		backend = ViewsTestSupport.bindBackend();
		OtherPreferencesActivity settings = ViewsTestSupport.open(OtherPreferencesActivity.class, null).get();
		// Counts are compared against this baseline rather than from zero, so entries logged
		// before this point do not matter.
		int before = eventsLogged();
		Analytics.track(app, AnalyticsEvent.STATUS_CONNECT);
		assertEquals(before + 1, eventsLogged());
		assertTrue(lastEvent().contains("Status - Connect"));

		// The first click on the row turns analytics off. The opt-out event itself is still
		// logged, so it is the last entry.
		ViewsTestSupport.row(settings, "Usage statistics").performClick();
		assertFalse(AppPrefs.isAnalyticsEnabled(app));
		assertTrue(lastEvent().contains("Analytics Opt Out"));
		// New baseline taken after the opt-out entry; the two track calls below must add nothing
		// to it.
		int afterOptOut = eventsLogged();
		Analytics.track(app, AnalyticsEvent.STATUS_CONNECT);
		Analytics.track(app, AnalyticsEvent.MAIN_REMOTES);
		assertEquals(afterOptOut, eventsLogged());

		// A second click turns tracking back on, and the opt-in event is logged.
		ViewsTestSupport.row(settings, "Usage statistics").performClick();
		assertTrue(lastEvent().contains("Analytics Opt In"));
	}

	@Test
	public void accountPickedAtWelcomeIsPushedAndTheTrialFieldsStoredStayLocked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (AccountsStandIn accounts = new AccountsStandIn(0)) {
			// The accounts URL is set as a system property before the service is bound, and
			// cleared in finally so later tests do not pick it up.
			System.setProperty("remoteir.accounts.url", accounts.getUrl());
			backend = ViewsTestSupport.bindBackend();
			ActivityController<WelcomeActivity> controller = ViewsTestSupport.open(WelcomeActivity.class, null);
			WelcomeActivity welcome = controller.get();
			// Waits until a LoginFragment with a view exists, since the button below is looked up
			// in that view.
			ViewsTestSupport.waitFor(() -> login(welcome) != null);
			login(welcome).getView().findViewById(R.id.google).performClick();
			// The click starts an activity for result. Its intent is answered with RESULT_OK and
			// an authAccount extra, as an account picker would answer.
			Intent picker = shadowOf(welcome).getNextStartedActivityForResult().intent;
			// Seconds since the epoch, read before the result is delivered, so the stored trial
			// end must fall between this value and the time read after.
			long before = System.currentTimeMillis() / 1000;
			shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "user@example.com"));

			ViewsTestSupport.waitFor(() -> AppPrefs.getTrialEnd(app) != 0);
			// a new account's trial starts now and, with no trial days, ends at once
			assertTrue(AppPrefs.getTrialEnd(app) >= before && AppPrefs.getTrialEnd(app) <= System.currentTimeMillis() / 1000);
			assertFalse(AppPrefs.isTrialing(app));
			// The accounts server must record been_ir as true for this account.
			assertEquals(Boolean.TRUE, accounts.flags("user@example.com").get("been_ir"));
			// With the trial already over, the license stays locked.
			assertFalse(LicenseManager.isUnlocked(app));
			// pausing closes the welcome search's socket on UDP 9511, which other tests bind; the
			// picker's result came without the pause/resume pair that ends the suspension
			welcome.setSuspended(false);
			controller.pause().stop().destroy();
		} finally {
			System.clearProperty("remoteir.accounts.url");
		}
	}

	/**
	 * Returns the first LoginFragment that has a view, or null. It serves both as the wait
	 * condition and as the way to reach the button.
	 */
	private static LoginFragment login(WelcomeActivity welcome) {
		for (Fragment f : welcome.getSupportFragmentManager().getFragments())
			if (f instanceof LoginFragment && f.getView() != null)
				return (LoginFragment) f;
		return null;
	}
}
