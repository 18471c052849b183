/*
 * Changes two General settings through PreferencesActivity and its child screen, then checks that
 * a separately opened PowerPreferencesActivity applies both settings.
 */
package com.dorronex.v3.frontend.views.preferences;

import static com.dorronex.v3.frontend.views.ViewsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.dorronex.v3.frontend.views.ViewsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

// NATIVE: the category rows draw their icons from measured text
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesScreenTest extends ViewsTestSupport {

	@Before
	public void setUp() {
		// The screens bind the backend; the inherited @After closes them before destroying it.
		backend = bindBackend();
	}

	@Test
	public void changedSettingsAreReadBackByTheNextScreen() {
		PreferencesActivity preferences = ViewsTestSupport.open(PreferencesActivity.class, null).get();
		row(preferences, "General").performClick();
		Intent general = shadowOf(preferences).getNextStartedActivity();
		assertEquals(GeneralPreferencesActivity.class.getName(), general.getComponent().getClassName());

		GeneralPreferencesActivity activity = ViewsTestSupport.open(GeneralPreferencesActivity.class, general).get();
		row(activity, "Orientation").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Clicking the row turns fullscreen on; idling lets both changes be saved before the next
		// screen opens.
		row(activity, "Fullscreen").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// every screen applies them in ActivityHelper.setupActivity
		PowerPreferencesActivity next = ViewsTestSupport.open(PowerPreferencesActivity.class, null).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
		// FLAG_FULLSCREEN is one bit among the window flags, so it is tested with a mask.
		assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
