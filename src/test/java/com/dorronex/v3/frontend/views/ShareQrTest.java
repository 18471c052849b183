/*
 * Checks the QR share screen against a QrStandIn whose url() is published through the
 * "remoteir.qr.url" system property before each test and cleared after it. The first test opens
 * the screen while the license is still locked: the screen starts UpgradeActivity and finishes
 * itself, and opening that intent unlocks the license. The second test unlocks first. It then
 * decodes the shown bitmap with ZXing to get the URI back, and checks that the copy action puts
 * the QrStandIn url followed by the URL-encoded URI on the clipboard.
 */
package com.dorronex.v3.frontend.views;

import static com.dorronex.v3.frontend.views.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.license.LicenseManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;

import standin.qr.QrStandIn;

/** The QR share screen, and a locked feature opening the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQrTest {
	/**
	 * The same text must come back from the decoded QR code and, URL-encoded, at the end of the
	 * copied link.
	 */
	private static final String URI = "ur://intent/remote:Unified.Media/action:play_pause";
	private final Application app = RuntimeEnvironment.getApplication();
	private QrStandIn qr;

	@Before
	public void startQrService() throws Exception {
		qr = new QrStandIn(0);
		// Set before any screen opens, since the copied link in the second test is expected to
		// begin with this url.
		System.setProperty("remoteir.qr.url", qr.url());
	}

	@After
	public void stopQrService() {
		// Screens are closed first, while the property and the QrStandIn still exist, so nothing
		// they posted runs against a cleared setup.
		ViewsTestSupport.closeScreens();
		System.clearProperty("remoteir.qr.url");
		qr.close();
	}

	private ShareQrActivity share() {
		// The screen reads the text to share from the "uri" extra; open builds it up to resumed
		// and registers it for closeScreens.
		return ViewsTestSupport.open(ShareQrActivity.class, new Intent(app, ShareQrActivity.class).putExtra("uri", URI)).get();
	}

	@Test
	public void aLockedShareOpensTheUpgradeScreenWhichUnlocks() {
		ShareQrActivity locked = share();
		Intent upgrade = shadowOf(locked).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertTrue(locked.isFinishing());
		// Nothing in this test has unlocked the license yet, so only the redirect has happened.
		assertFalse(LicenseManager.isUnlocked(app));

		// Opening UpgradeActivity with the redirect intent is, by itself, enough to unlock.
		ViewsTestSupport.open(UpgradeActivity.class, upgrade);
		assertTrue(LicenseManager.isUnlocked(app));
	}

	@Test
	public void showsTheCodeOfTheUriAndCopiesItsUrl() throws Exception {
		// Unlocks up front; without this, share() would redirect to UpgradeActivity as in the
		// first test and show no code.
		ViewsTestSupport.open(UpgradeActivity.class, null);
		ShareQrActivity activity = share();
		ImageView image = (ImageView) activity.findViewById(R.id.qr);
		// The image is filled in later, so this idles the main looper until a drawable is set.
		waitFor(() -> image.getDrawable() != null);

		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the ARGB pixels row by row, using the bitmap width as the stride, so
		// RGBLuminanceSource can turn them into luminance for the binarizer.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals(URI, new QRCodeReader().decode(code).getText());

		activity.findViewById(R.id.menu_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(qr.url() + URLEncoder.encode(URI, "UTF-8"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
