package com.dorronex.v3.frontend.views.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.ViewsTestSupport.SecondHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The welcome steps on a first run: skip the login, find the stand-in server by UDP discovery,
 * reach the last step and go on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeStepsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SecondHost secondHost = new SecondHost("rirw", 252);
	private ServiceController<BackendService> backend;

	/** The welcome search finds the stand-in server on a second host. */
	@Before
	public void startServerOnASecondHost() throws Exception {
		// no password: a server found by the search is joined without a login
		secondHost.start("");
	}

	@After
	public void tearDown() throws Exception {
		// pausing closes the welcome search's socket on UDP 9511
		ViewsTestSupport.closeScreens();
		if (backend != null) backend.destroy();
		secondHost.stop();
	}

	/** Lets the (fake) clock run, with real time for the network threads, until condition holds. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static <T extends Fragment> T step(WelcomeActivity welcome, Class<T> type) {
		for (Fragment f : welcome.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) return type.cast(f);
		}
		return null;
	}

	@Test
	public void skipLoginFindTheServerAndFinish() throws Exception {
		backend = ViewsTestSupport.bindBackend();

		MainActivity first = ViewsTestSupport.closeLater(Robolectric.buildActivity(MainActivity.class).create()).get();
		Intent start = shadowOf(first).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
		WelcomeActivity welcome = ViewsTestSupport.open(WelcomeActivity.class, start).get();

		runUntil(() -> step(welcome, LoginFragment.class) != null);
		step(welcome, LoginFragment.class).getView().findViewById(R.id.skip).performClick();
		assertEquals("", AppPrefs.getEmail(app));

		// the scan step's search finds the stand-in by broadcast
		runUntil(() -> welcome.getServers().length == 1);
		RemoteEntry found = welcome.getServers()[0];
		assertEquals(StandInServer.NAME, found.host);
		assertTrue(found.path, found.path.startsWith(secondHost.peer));

		// it ends on the done step, through the trouble step's skip when no IR device shows up
		runUntil(() -> step(welcome, DoneFragment.class) != null || step(welcome, TroubleFragment.class) != null);
		if (step(welcome, DoneFragment.class) == null) {
			step(welcome, TroubleFragment.class).getView().findViewById(R.id.skip).performClick();
			runUntil(() -> step(welcome, DoneFragment.class) != null);
		}
		step(welcome, DoneFragment.class).getView().findViewById(R.id.finish).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppPrefs.isNewWelcome(app));
		assertTrue(!AppPrefs.isWelcome(app));
	}
}
