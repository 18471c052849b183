package com.dorronex.v3.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.dorronex.v3.frontend.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

	@Test
	public void parsesIntentPathsAndTheHostForms() {
		// Path form: each segment is key:value, and repeated extra: segments collect in order into
		// getExtras. A segment without a colon becomes a param whose value is its own name, as
		// "bare" shows.
		IntentHandler.ParsedIntent p = IntentHandler.parse("ur://intent/remote:Unified.Media/action:play/extra:a/extra:b/bare");
		assertEquals("Unified.Media", p.getParams().get("remote"));
		assertEquals("play", p.getAction());
		assertEquals("bare", p.getParams().get("bare"));
		assertEquals(Arrays.asList("a", "b"), p.getExtras());

		// ur://remote/<id>/<action>?k=v is the same request in host form
		p = IntentHandler.parse("ur://remote/Unified.Media/play?x=a");
		assertEquals("Unified.Media", p.getParams().get("remote"));
		assertEquals("play", p.getAction());
		// The query value a lands in the extras; its key x is not checked.
		assertEquals(Collections.singletonList("a"), p.getExtras());

		assertEquals("status", IntentHandler.parse("ur://intent/show:status").getParams().get("show"));
		assertEquals("home", IntentHandler.parse("ur://home").getParams().get("show"));
		assertEquals("vibrate", IntentHandler.parse("ur://device/vibrate").getParams().get("device"));

		// other schemes, a bare server host and unknown hosts give nothing
		assertTrue(IntentHandler.parse("http://intent/remote:x").getParams().isEmpty());
		assertTrue(IntentHandler.parse("ur://server").getParams().isEmpty());
		assertTrue(IntentHandler.parse("ur://bogus/x").getParams().isEmpty());
		// UriBuilder writes the segments in remote, action, extra order, which is the path form
		// that parse reads.
		assertEquals("ur://intent/remote:r/action:a/extra:e",
				new IntentHandler.UriBuilder().setRemote("r").setAction("a").addExtra("e").toString());
	}

	@Test
	public void handleShowsScreensAndRefusesUnknownOnes() {
		Application app = RuntimeEnvironment.getApplication();
		IntentHandler handler = new IntentHandler(app, new Handler(), null);

		assertEquals(IntentHandler.IntentResult.Success, handler.handle("ur://intent/show:diag", true));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// show:diag selects fragment index 4. The default of -1 would mean the extra was missing.
		assertEquals(4, started.getIntExtra("fragment", -1));

		assertEquals(IntentHandler.IntentResult.Success, handler.handle("ur://servers", true));
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("fragment", -1));
		assertEquals(IntentHandler.IntentResult.Success, handler.handle("ur://intent/show:prefs", true));
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("fragment", -1));

		// Both an unknown screen name and an unknown key return Error.
		assertEquals(IntentHandler.IntentResult.Error, handler.handle("ur://intent/show:nowhere", true));
		assertEquals(IntentHandler.IntentResult.Error, handler.handle("ur://intent/qa:pause", true));
		// a remote action before the connection is ready waits
		assertEquals(IntentHandler.IntentResult.NotReady, handler.handle("ur://intent/remote:r/action:a", false));
	}
}
