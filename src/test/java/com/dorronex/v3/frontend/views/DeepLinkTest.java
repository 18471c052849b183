package com.dorronex.v3.frontend.views;

import static com.dorronex.v3.frontend.views.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.core.AppPrefs;

import com.dorronex.v3.backend.core.BackendConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** ur:// links (URIActivity) and home-screen shortcuts (ShortcutActivity). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends ViewsTestSupport {

	@Before
	public void connect() throws Exception {
		connect("pw");
		BackendConnection connection = backend.get().getConnector();
		waitFor(() -> connection.getRemotes() != null && !connection.getRemotes().isEmpty());
		// links and shortcuts are full-version features: the upgrade screen unlocks them
		ViewsTestSupport.open(UpgradeActivity.class, null);
	}

	/** Opens uri as the system would, and has the service take the request URIActivity sends it. */
	private void open(String uri) {
		URIActivity activity = ViewsTestSupport.open(URIActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
		Intent request = shadowOf(activity).getNextStartedService();
		// Skips earlier started services that carry no URI extra, so the request checked is
		// URIActivity's own.
		while (!request.hasExtra("URI")) {
			request = shadowOf(activity).getNextStartedService();
		}
		assertEquals(uri, request.getStringExtra("URI"));
		// Flags 0 and start id 2; the main looper is then idled so the service's posted work runs.
		backend.withIntent(request).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLinkOpensARemoteAndRunsADeviceCommand() {
		open("ur://intent/remote:Media Player");
		Intent remote = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), remote.getComponent().getClassName());
		// The link names the remote by its display name, while MainActivity receives its ID.
		assertEquals("Unified.Media", remote.getStringExtra("remote"));

		open("ur://device/toast?text=Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortcutOpensAMostUsedRemote() {
		// One stored most-used entry, so the picker shows exactly one row.
		AppPrefs.setMostUsedRemotes(app, Collections.singletonList("presenter;3;1700000000000"));
		ShortcutActivity activity = ViewsTestSupport.open(ShortcutActivity.class, null).get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(0);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent shortcut = shadowOf(activity).getResultIntent();
		// The shortcut label is the remote's display name; the intent inside carries the lowercase
		// ID.
		assertEquals("Presenter", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent remote = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), remote.getComponent().getClassName());
		assertEquals("presenter", remote.getStringExtra("remote"));
	}
}
