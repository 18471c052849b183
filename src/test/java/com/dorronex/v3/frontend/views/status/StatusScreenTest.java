/*
 * Checks StatusActivity against a server connected with password "pw". Its rows show connection
 * state, authentication, version, platform, server name and cache size. Clearing the cache empties
 * the private "UrCache" directory. A long press on the licence row rejects invalid keys. Rows are
 * found by title through ViewsTestSupport.row and subtitle. Each change is polled with waitFor
 * because the backend works off the main thread.
 */
package com.dorronex.v3.frontend.views.status;

import static com.dorronex.v3.frontend.views.ViewsTestSupport.row;
import static com.dorronex.v3.frontend.views.ViewsTestSupport.subtitle;
import static com.dorronex.v3.frontend.views.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.license.LicenseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatusScreenTest extends ViewsTestSupport {

	@Before
	public void connect() throws Exception {
		connect("pw");
	}

	@Test
	public void rowsShowTheServerStateAndClearCacheEmptiesIt() throws Exception {
		BackendConnection connection = backend.get().getConnector();
		File cache = app.getDir("UrCache", Context.MODE_PRIVATE);
		// Waits for both the remote list and at least one cached file, so the cache-size row has a
		// non-zero figure to report.
		waitFor(() -> connection.getRemotes() != null && cache.listFiles().length > 0);

		StatusActivity activity = ViewsTestSupport.open(StatusActivity.class, null).get();
		// The status subtitle changes once the screen learns the connection state; polling avoids
		// reading it earlier.
		waitFor(() -> subtitle(activity, "Status").equals(app.getString(R.string.conn_status_connected)));
		assertEquals("Yes", subtitle(activity, "Authenticated"));
		assertEquals("1.0 (1)", subtitle(activity, "Version"));
		assertEquals(connection.getPlatform(), subtitle(activity, "Platform"));
		// contains rather than equals: the row may carry more than the name.
		assertTrue(subtitle(activity, "Server").contains(StandInServer.NAME));
		// Refresh is clicked on every poll, so the row is recomputed until it matches the
		// connector's own figure with " KB" appended.
		waitFor(() -> {
			shadowOf(activity).clickMenuItem(R.id.menu_refresh);
			return subtitle(activity, "Cache size").equals(connection.getCacheSizeKb() + " KB");
		});

		row(activity, "Clear cache").performClick();
		// The directory is polled until empty before the toast is read.
		waitFor(() -> cache.listFiles().length == 0);
		assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
		waitFor(() -> {
			shadowOf(activity).clickMenuItem(R.id.menu_refresh);
			return subtitle(activity, "Cache size").equals("0 KB");
		});

		row(activity, "Open-source licences").performClick();
		assertEquals("Open-source licences", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The dialog's body is not inspected; the bundled asset is read directly to show it holds
		// licence text.
		assertTrue(new String(app.getAssets().open("open_source.html").readAllBytes()).contains("Apache License"));
	}

	@Test
	public void aWrongLicenceKeyIsRefused() {
		StatusActivity activity = ViewsTestSupport.open(StatusActivity.class, null).get();
		// A malformed string and one shaped like a UUID must both be refused.
		String[] keys = {"not a key", "12345678-1234-1234-1234-123456789012"};
		for (String key : keys) {
			// Each round opens a fresh dialog from a long press on the row titled with the current
			// licence status.
			row(activity, LicenseManager.getStatusName(app)).performLongClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog's custom view is a LinearLayout whose first child is the key field.
			EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
			input.setText(key);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling lets the posted key check run and show its toast before it is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();

			assertEquals("Invalid key", ShadowToast.getTextOfLatestToast());
			// The status stays locked after every refused key.
			assertFalse(LicenseManager.isUnlocked(app));
		}
	}
}
