package com.dorronex.v3.frontend.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import app.core.AppPrefs;

import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.URIActivity;
import com.dorronex.v3.frontend.views.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.wear.StandInBackend;

import standin.nfc.TagStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcJobTest {
	static final String URI = "ur://intent/remote:Unified.Media/action:play_pause";
	Application app;
	StandInBackend backend;

	@After
	public void stopBackend() {
		ViewsTestSupport.closeScreens();
		backend.stop();
	}

	@Before
	public void enableNfc() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new StandInBackend();
		backend.start(new Intent());
		// the welcome steps done, as WelcomeActivity leaves them
		AppPrefs.clearWelcome(app);
		AppPrefs.setNewWelcome(app, true);
		// Three separate shadows: the hardware flag, the package feature and an enabled default
		// adapter.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
	}

	private static void tagDiscovered(ActivityController<MainActivity> main, TagStandIn tag) {
		// Delivered through MainActivity's onNewIntent, as a tag seen while the activity is in
		// front.
		main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.getTag()));
	}

	@Test
	public void uriWrittenToATagOpensThroughUriActivityWhenRead() {
		// Opening the upgrade screen unlocks the app, which writing to a tag needs.
		ViewsTestSupport.open(UpgradeActivity.class, null);
		ActivityController<MainActivity> main = ViewsTestSupport.open(MainActivity.class, null);
		// Capacity in bytes and whether it is writable; the second test uses 8 bytes and a
		// read-only tag.
		TagStandIn tag = new TagStandIn(256, true);
		tagDiscovered(main, tag);
		assertNull("a tag before any write request stays untouched", tag.ndefMessage());

		// onShow opens the share dialog; its NFC button starts the URI wizard for a result, and
		// that result hands the URI to write.
		main.get().onShow();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.Calsanex.RemoteIR.R.id.share_nfc).performClick();
		Intent wizard = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		shadowOf(main.get()).receiveResult(wizard, Activity.RESULT_OK, new Intent().putExtra("uri", URI));
		// Once a write is requested, MainActivity holds foreground dispatch, so the next tag comes
		// to it.
		assertEquals(main.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
		tagDiscovered(main, tag);

		NdefMessage written = tag.ndefMessage();
		assertNotNull(written);
		assertEquals(1, written.getRecords().length);
		Uri read = written.getRecords()[0].toUri();
		assertEquals(URI, read.toString());

		// The intent the system would build when reading the tag resolves, through the manifest,
		// to NFCActivity.
		Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, read);
		ResolveInfo target = app.getPackageManager().resolveActivity(discovered, 0);
		assertEquals("com.dorronex.v3.frontend.views.NFCActivity", target.activityInfo.name);
		// Cleared, so the next started service is the one URIActivity sends.
		shadowOf(app).clearStartedServices();
		ViewsTestSupport.open(URIActivity.class, discovered);
		Intent toBackend = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, "com.dorronex.v3.backend.core.BackendService"), toBackend.getComponent());
		assertEquals(URI, toBackend.getStringExtra("URI"));
	}

	@Test
	public void lockedAppOpensUpgradeAndTooSmallOrReadOnlyTagsAreRefused() {
		ActivityController<MainActivity> main = ViewsTestSupport.open(MainActivity.class, null);
		NfcWriter writer = new NfcWriter(main.get());
		// Still locked here, so the write request opens UpgradeActivity instead.
		writer.startWrite(URI);
		assertEquals(UpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ViewsTestSupport.open(UpgradeActivity.class, null);
		TagStandIn small = new TagStandIn(8, true), readOnly = new TagStandIn(256, false);
		writer.startWrite(URI);
		writer.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, small.getTag()));
		// 8 bytes is too small for the URI record, so the tag is refused with its capacity.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tag capacity is 8 bytes"));
		writer.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, readOnly.getTag()));
		// The latest toast is still the capacity one: after the refusal, a tag that comes without
		// a new startWrite brings no new message.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tag capacity is 8 bytes"));
		writer.startWrite(URI);
		// With a new write request, the read-only tag gets its own refusal.
		writer.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, readOnly.getTag()));
		assertEquals("Tag is read-only.", ShadowToast.getTextOfLatestToast());
		assertNull(small.ndefMessage());
	}
}
