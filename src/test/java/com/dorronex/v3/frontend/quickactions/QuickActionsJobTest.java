package com.dorronex.v3.frontend.quickactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.URIActivity;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.wear.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickActionsJobTest {
	Application app;
	NotificationManager notifications;
	StandInBackend backend;

	@Before
	public void unlockThroughUpgradeScreen() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new StandInBackend();
		backend.start(new Intent());
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ViewsTestSupport.open(UpgradeActivity.class, null);
	}

	@After
	public void tearDown() {
		ViewsTestSupport.closeScreens();
		if (backend != null)
			backend.stop();
	}

	/**
	 * Counts, depth-first and including the root, every view with a click listener.
	 */
	private static int countTaps(View view) {
		int n = view.hasOnClickListeners() ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += countTaps(((ViewGroup) view).getChildAt(i));
		return n;
	}

	private Notification shown() {
		return shadowOf(notifications).getNotification(QuickActionsNotifier.NOTIFICATION_ID);
	}

	/**
	 * Sets all three boxes each time, so a save depends only on enabled; editable off and lock
	 * screen on.
	 */
	private QuickActionsConfig saveConfig(boolean enabled) {
		QuickActionsConfig config = ViewsTestSupport.open(QuickActionsConfig.class, null).get();
		((CheckBox) config.findViewById(R.id.enable)).setChecked(enabled);
		((CheckBox) config.findViewById(R.id.editable)).setChecked(false);
		((CheckBox) config.findViewById(R.id.lockscreen)).setChecked(true);
		shadowOf(config).clickMenuItem(R.id.menu_save);
		return config;
	}

	@Test
	public void savedQuickActionsShowInTheNotificationUntilQaStop() {
		assertTrue(saveConfig(true).isFinishing());
		assertNotNull(shown());
		// The lock-screen box saved as checked gives VISIBILITY_PUBLIC.
		assertEquals(Notification.VISIBILITY_PUBLIC, shown().visibility);
		// Inflates the notification's RemoteViews with no parent, so the tap targets can be
		// counted.
		assertEquals(3, countTaps(shown().contentView.apply(app, null)));

		// Cleared, so the next started service is the one URIActivity sends for the link.
		shadowOf(app).clearStartedServices();
		ViewsTestSupport.open(URIActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ur://intent/qa:stop")));
		Intent toBackend = shadowOf(app).getNextStartedService();
		assertEquals("ur://intent/qa:stop", toBackend.getStringExtra("URI"));
		backend.deliver(toBackend);
		StandInBackend.waitFor(() -> shown() == null);
	}

	@Test
	public void savingWithTheBoxOffTakesTheNotificationAway() {
		saveConfig(true);
		saveConfig(false);
		// The second save, with the box off, removes the notification posted by the first save and
		// stores enabled as false.
		assertNull(shown());
		assertEquals(false, QuickActionsStore.load(app).enabled);
	}
}
