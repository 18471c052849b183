/*
 * Runs IRSelectActivity against a StandInServer that serves stubs/data-ir. The tests walk the
 * category, brand and model lists down to the Samsung UE40 preview and then add it or press one of
 * its buttons. setUp saves Build.MANUFACTURER and starts the server. openSamsungPreview starts the
 * backend and drives the lists, and tearDown closes the screens, destroys the backend, releases
 * the IR controller, stops the server and restores MANUFACTURER. Because tearDown destroys
 * backend, each test must go through openSamsungPreview first.
 */
package com.dorronex.v3.frontend.views.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.IrdaManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.ir.IrTestSupport;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.views.remote.RemoteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The IR remote picker walks category, brand and model of the server's IR remotes, previews
 * the model and adds it. A button of the previewed remote whose action is @irsend sends its
 * code to the default IR device.
 */
// Native graphics: the picker draws its "Other" card from a font glyph whose bounds it measures.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class IRSelectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ServiceController<BackendService> backend;
	private IRSelectActivity activity;
	/**
	 * Saved in setUp and written back in tearDown, because one test overwrites the static
	 * Build.MANUFACTURER field.
	 */
	private String manufacturer;

	@Before
	public void setUp() throws Exception {
		manufacturer = Build.MANUFACTURER;
		IrTestSupport.keepDevicesLocal();
		server = new StandInServer("pwd", 0, 0, new File("stubs/data-ir"));
		server.start();
	}

	@After
	public void tearDown() {
		ViewsTestSupport.closeScreens();
		backend.destroy();
		IrControllerHolder.release();
		server.stop();
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
	}

	/**
	 * Measures and lays out the RecyclerView at exactly 1080×1920, since it only creates and binds
	 * its card views on layout. Without this, getChildCount would be 0.
	 */
	private RecyclerView list(int id) {
		RecyclerView list = activity.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	/**
	 * Reads text1 of each laid-out card in child order, so only cards that fit in the 1920 px
	 * height are listed.
	 */
	private List<String> titles(int id) {
		RecyclerView list = list(id);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
		return titles;
	}

	/**
	 * Clicks the first card with that exact title and idles the main looper, so the next list is
	 * filled before the caller reads it. If no card matches, the test fails and lists the titles
	 * that were shown.
	 */
	private void pick(int id, String title) {
		RecyclerView list = list(id);
		for (int i = 0; i < list.getChildCount(); i++) {
			View card = list.getChildAt(i);
			if (title.contentEquals(((TextView) card.findViewById(R.id.text1)).getText())) {
				card.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no card " + title + " in " + titles(id));
	}

	private void openSamsungPreview() {
		backend = IrTestSupport.startBackend(server, "pwd");
		activity = ViewsTestSupport.open(IRSelectActivity.class, null).get();
		// Waits because the categories arrive from the backend after the activity opens.
		IrTestSupport.waitFor("categories", () -> !titles(R.id.main_ir_select_fragment_device).isEmpty());
		assertEquals(List.of("TV", "Set-top box", "Other"), titles(R.id.main_ir_select_fragment_device));

		pick(R.id.main_ir_select_fragment_device, "TV");
		assertEquals(List.of("LG", "Samsung"), titles(R.id.main_ir_select_fragment_brand));
		pick(R.id.main_ir_select_fragment_brand, "Samsung");
		assertEquals(List.of("UE40"), titles(R.id.main_ir_select_fragment_model));
		pick(R.id.main_ir_select_fragment_model, "UE40");
		// The last pick shows a RemoteFragment tagged "preview" rather than starting a new screen.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("preview") instanceof RemoteFragment);
	}

	@Test
	public void pickerWalksCategoryBrandModelAndAddsTheRemote() {
		openSamsungPreview();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_next).getVisibility());

		// The next button stores the remote's ID among the selected remotes and finishes the
		// picker.
		activity.findViewById(R.id.menu_next).performClick();
		assertTrue(AppPrefs.getSelectedRemotes(app).contains("ir-tv-samsung"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewButtonSendsItsIrCodeToTheDefaultDevice() {
		// Registers an IrdaManager as the "irda" system service and sets the manufacturer to
		// samsung, so the default device built from DriverType.SAMSUNG resolves to this manager.
		IrdaManager irda = new IrdaManager();
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		context.setSystemService("irda", irda);
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
		// The phone's blaster was chosen as the default device earlier.
		AppPrefs.setDefaultIrDevice(app, new RemoteItem(DriverType.SAMSUNG).toString());

		openSamsungPreview();
		View root = activity.findViewById(R.id.main_ir_select_fragment_preview);
		IrTestSupport.waitFor("Power button", () -> find(root, "Power") != null);
		tap(find(root, "Power"));
		IrTestSupport.waitFor("irsend", () -> irda.sent().size() == 1);
		// Exactly one code must be sent, and its text must match exactly.
		assertEquals("38000,172,172,21,64,21,21,21,1673", irda.sent().get(0));
	}

	/**
	 * Depth-first search for the first TextView whose full text equals text, checking root before
	 * its children.
	 */
	private static TextView find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The up event is stamped 50 ms after the down event with the same down time. Idling the main
	 * looper afterwards runs the click work before the caller waits.
	 */
	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
