/*
 * Runs the IR screen against two emitters registered in setUp: an ITachStandIn found by its
 * multicast beacon, and a PhoneIrEmitter installed as the consumer IR binder service. setUp
 * unlocks the screen, then waits until the controller lists the iTach and the screen's own device
 * search has reported. That way, choose picks from a settled list. choose opens the device dialog
 * and clicks the entry whose index matches the device's position in controller.getDevices(). The
 * tests then learn on the iTach, send the learned code through each emitter, share it, and let
 * learning time out on a virtual clock.
 */
package com.dorronex.v3.frontend.views.infrared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.ir.IrTestSupport;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.ir.ITachStandIn;
import standin.ir.PhoneIrEmitter;

/**
 * The IR screen (IRActivity, unlocked through UpgradeActivity) with an iTach stand-in found
 * by its multicast beacon and the phone's ConsumerIrManager: choose the default device, learn,
 * test, share, and the learn timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class IRActivityTest {
	/**
	 * Carrier-period counts for mark and space in turn; LEARNED is how the screen shows them once
	 * learned at 38000 Hz.
	 */
	private static final int[] PULSES = { 342, 171, 21, 64, 21, 21 };
	private static final String LEARNED = "UIR.FREQ.38000.SEQ.342.171.21.64.21.21";

	private ITachStandIn itach;
	private PhoneIrEmitter emitter;
	private IRActivity activity;
	private IrController controller;
	private ServiceController<BackendService> backend;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No /24 sweep: the iTach is found by its beacon on the loopback interface.
		IrTestSupport.keepDevicesLocal();
		emitter = new PhoneIrEmitter();
		// ConsumerIrManager is expected to reach this emitter through the service manager;
		// tearDown turns the service off again so the next test starts without it.
		ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
		ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, true);
		itach = new ITachStandIn(0, "239.255.250.250", Integer.getInteger("remoteir.itach.beaconport"), 100);
		// Published before the backend starts, so the iTach is reached on the port the
		// ITachStandIn actually bound.
		System.setProperty("remoteir.itach.port", String.valueOf(itach.port()));
		backend = IrTestSupport.startBackend(null, null);

		// Unlocks the license first; IRActivity is locked behind UpgradeActivity.
		ViewsTestSupport.open(UpgradeActivity.class, null);
		activity = ViewsTestSupport.open(IRActivity.class, null).get();
		controller = IrControllerHolder.getInstance(activity);
		// The controller hears the beacon before the screen lists it, so this first wait only
		// shows that discovery works.
		waitFor("iTach beacon", () -> controller.getDevices().stream().anyMatch(d -> d.type == DriverType.ITACH));
		// The screen's own find reads the next beacon and refreshes the screen from the discovery
		// worker; a find queued behind it on that worker reports after it, so no refresh comes later.
		List<RemoteItem> found = new CopyOnWriteArrayList<>();
		controller.findDevices(found::add);
		waitFor("screen refresh", () -> found.stream().anyMatch(d -> d.type == DriverType.ITACH));
	}

	@After
	public void tearDown() {
		// Screens go first, then the backend and the shared controller, and only then the
		// ITachStandIn they talk to.
		ViewsTestSupport.closeScreens();
		backend.destroy();
		IrControllerHolder.release();
		itach.close();
		ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, false);
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		IrTestSupport.waitFor(what, condition);
	}

	/**
	 * Relies on the dialog listing devices in the same order as controller.getDevices(); the
	 * looper is idled so the choice is applied before the caller checks it, and the test fails if
	 * no device has the type.
	 */
	private void choose(DriverType type) {
		activity.findViewById(R.id.ir_select).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<RemoteItem> devices = controller.getDevices();
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).type == type) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + type + " device listed");
	}

	private String info() {
		return ((TextView) activity.findViewById(R.id.ir_learn_info)).getText().toString();
	}

	@Test
	public void selectLearnTestAndShare() throws Exception {
		// The phone's emitter sends but cannot learn.
		Button learn = activity.findViewById(R.id.ir_learn_btn_learn);
		// GOOGLE is the phone emitter, which can send but not learn, so choosing it disables the
		// learn button.
		choose(DriverType.GOOGLE);
		assertEquals(DriverType.GOOGLE, controller.getDefaultDevice().type);
		assertFalse(learn.isEnabled());

		choose(DriverType.ITACH);
		assertTrue(((Button) activity.findViewById(R.id.ir_select)).getText().toString().contains("iTach, 127.0.0.1"));
		learn.performClick();
		// The signal is fed only once the iTach is listening; receive returning true means it
		// accepted the pulses.
		waitFor("iTach learner", itach::isLearning);
		assertTrue(itach.receive(38000, PULSES));
		waitFor("learned code", () -> info().equals(LEARNED));

		activity.findViewById(R.id.ir_learn_btn_test).performClick();
		// One click on test is expected to produce exactly 12 sendir commands; only the first is
		// checked, and it carries the frequency and the raw counts unchanged.
		waitFor("iTach sendir", () -> itach.sent().size() == 12);
		assertEquals("sendir,1:1,1337,38000,1,1,342,171,21,64,21,21", itach.sent().get(0));

		activity.findViewById(R.id.ir_learn_btn_share).performClick();
		// Share is wrapped in a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("IR", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(LEARNED, share.getStringExtra(Intent.EXTRA_TEXT));

		choose(DriverType.GOOGLE);
		activity.findViewById(R.id.ir_learn_btn_test).performClick();
		waitFor("phone emitter", () -> emitter.sent().size() == 1);
		// The pattern converts each count to microseconds and rounds it. For example, 21 / 38000 s
		// = 552.6 us, which becomes 553, and 64 periods give 1684.2, which becomes 1684.
		assertEquals(38000, emitter.sent().get(0).frequency);
		// ConsumerIrManager takes microseconds: 342 carrier periods at 38 kHz are 9000 us.
		assertArrayEquals(new int[] { 9000, 4500, 553, 1684, 553, 553 }, emitter.sent().get(0).pattern);
	}

	@Test
	public void learnTimesOutWhenNoSignalComes() throws Exception {
		choose(DriverType.ITACH);
		Button learn = activity.findViewById(R.id.ir_learn_btn_learn);
		// No pulses are ever fed here, so the learn button should stay disabled while the iTach
		// listens.
		learn.performClick();
		waitFor("iTach learner", itach::isLearning);
		assertFalse(learn.isEnabled());

		// Advancing the main looper's clock by 10 s fires the screen's timeout without real
		// waiting. After that, learn is enabled again, and test stays disabled because nothing was
		// learned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("Timeout", info());
		assertTrue(learn.isEnabled());
		assertFalse(activity.findViewById(R.id.ir_learn_btn_test).isEnabled());
	}
}
