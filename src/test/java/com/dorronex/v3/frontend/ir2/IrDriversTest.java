package com.dorronex.v3.frontend.ir2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.IrdaManager;
import android.os.Build;
import android.os.Looper;

import c.d.a.a.j;

import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.ir.IrTestSupport;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.formats.LgCode;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ir.KeeneStandIn;
import standin.server.StandInServer;

/**
 * The IR drivers: the phone-side HTC, LG and Samsung drivers, the Keene network device and the
 * server's own IR blaster (REMOTE) each probe, are found and made the default, send a code and
 * (where they can) learn one, through IrControllerHolder and their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class IrDriversTest {
	/**
	 * TIMES is PULSES in microseconds at 38000 Hz: 342 → 9000, 171 → 4500, 21 → 552.6 → 553, 64 →
	 * 1684.2 → 1684.
	 */
	private static final String UIR = "UIR.FREQ.38000.SEQ.342.171.21.64";
	private static final int[] PULSES = { 342, 171, 21, 64 };
	private static final int[] TIMES = { 9000, 4500, 553, 1684 };

	private Context app;
	private String manufacturer;
	/**
	 * Stay null unless a test creates them; tearDown closes them only when set.
	 */
	private KeeneStandIn keene;
	private StandInServer server;
	private ServiceController<BackendService> backend;

	/**
	 * Collects a learn result. The fields are volatile, so the polling lambdas in waitFor see a
	 * result written from another thread; code stays null until a result arrives.
	 */
	static class Learned implements LearnCallback {
		volatile IrCode code;
		volatile String message;

		@Override
		public void onLearnResult(IrCode irCode, String str) {
			code = irCode;
			message = str;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Saved here so tearDown can put back the value that start overwrites.
		manufacturer = Build.MANUFACTURER;
		IrTestSupport.keepDevicesLocal();
		// These transmit lists are static and outlive a test, so they are cleared for the size()
		// == 1 checks to count only this test's sends.
		CIRControl.transmitted().clear();
		j.transmitted().clear();
	}

	@After
	public void tearDown() {
		// Null when a test failed before start ran.
		if (backend != null)
			backend.destroy();
		// Releases the shared controller, so the next test's getInstance probes drivers again
		// under its own MANUFACTURER.
		IrControllerHolder.release();
		if (keene != null)
			keene.close();
		if (server != null)
			server.stop();
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
	}

	/** BackendService starts the IR controller, which probes every driver on this phone. */
	private IrController start(String maker) {
		// Must be set before the backend starts, because the IR controller starts and probes
		// during BackendService startup.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
		// With a null server, startBackend skips saving a server and waiting for remotes.
		backend = IrTestSupport.startBackend(server, "pwd");
		return IrControllerHolder.getInstance(app);
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		IrTestSupport.waitFor(what, condition);
	}

	/**
	 * Waits for a default of this exact type, since the default may be null or another driver
	 * while probing goes on. On timeout it adds the listed devices to the message.
	 */
	private static RemoteItem awaitDefault(IrController controller, DriverType type) {
		try {
			waitFor("default " + type, () -> controller.getDefaultDevice() != null && controller.getDefaultDevice().type == type);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + " among " + controller.getDevices() + ", default " + controller.getDefaultDevice());
		}
		return controller.getDefaultDevice();
	}

	@Test
	public void htcBlasterSendsPulsesAndLearnsWhatItReceives() throws Exception {
		IrController controller = start("HTC");
		// Runs what startup posted to the main looper, within 500 ms of the looper clock, before
		// waiting for the default.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		awaitDefault(controller, DriverType.HTC);

		assertTrue(controller.sendCode(UIR));
		waitFor("HTC transmit", () -> CIRControl.transmitted().size() == 1);
		HtcIrData sent = CIRControl.transmitted().get(0);
		assertEquals(38000, sent.getFrequency());
		// The HTC driver hands over the periods unchanged, with the frequency kept separately.
		assertArrayEquals(PULSES, sent.getFrame());

		Learned learned = new Learned();
		assertTrue(controller.learn(learned));
		// Simulates the blaster receiving this frame; the controller's learner turns it into the
		// code checked below.
		assertTrue(CIRControl.receive(38000, PULSES));
		waitFor("HTC learn", () -> learned.code != null);
		assertArrayEquals(PULSES, learned.code.getPulses());
	}

	@Test
	public void lgQuickRemoteSendsTimesAndLearnedBytes() throws Exception {
		// A package with this name installed in the shadow package manager, together with the
		// "LGE" maker, is what this test sets up for the LG driver to probe.
		PackageInfo qremote = new PackageInfo();
		qremote.packageName = "com.lge.qremote";
		qremote.applicationInfo = new ApplicationInfo();
		qremote.applicationInfo.packageName = "com.lge.qremote";
		shadowOf(app.getPackageManager()).installPackage(qremote);
		IrController controller = start("LGE");
		awaitDefault(controller, DriverType.LG);

		assertTrue(controller.sendCode(UIR));
		waitFor("LG pattern", () -> j.transmitted().size() == 1);
		// Each recorded LG transmit is an array: [0] is the frequency and [1] the frame converted
		// to microseconds (TIMES).
		assertEquals(38000, j.transmitted().get(0)[0]);
		assertArrayEquals(TIMES, (int[]) j.transmitted().get(0)[1]);

		Learned learned = new Learned();
		assertTrue(controller.learn(learned));
		// Received bytes come back as an LgCode whose text lists them, signs kept.
		assertTrue(j.receive(new byte[] { 7, -3, 12 }));
		waitFor("LG learn", () -> learned.code != null);
		assertEquals("LG,7,-3,12", learned.code.toString());

		assertTrue(controller.sendCode(learned.code));
		waitFor("LG learned send", () -> j.transmitted().size() == 2);
		// A learned LG code is sent as its raw bytes in [0], with no frequency or times.
		assertArrayEquals(new byte[] { 7, -3, 12 }, (byte[]) j.transmitted().get(1)[0]);
	}

	@Test
	public void samsungIrdaServiceGetsTheCodeAsCommaText() throws Exception {
		IrdaManager irda = new IrdaManager();
		ShadowContextImpl context = Shadow.extract(((Application) app).getBaseContext());
		context.setSystemService("irda", irda);
		IrController controller = start("samsung");
		awaitDefault(controller, DriverType.SAMSUNG);
		// Samsung's service only sends, so learning stays off.
		assertFalse(controller.sendDefault());

		assertTrue(controller.sendCode(UIR));
		waitFor("irsend", () -> irda.sent().size() == 1);
		// The service gets comma text: frequency, then the periods.
		assertEquals("38000,342,171,21,64", irda.sent().get(0));
	}

	@Test
	public void keeneDeviceIsDiscoveredSendsAndLearnsKCodes() throws Exception {
		keene = new KeeneStandIn(0, 0, "IR Anywhere", "00:04:A3:00:00:01");
		System.setProperty("remoteir.keene.port", String.valueOf(keene.discoveryPort()));
		System.setProperty("remoteir.keene.cmdport", String.valueOf(keene.commandPort()));
		IrController controller = start("unknown");
		RemoteItem device = awaitDefault(controller, DriverType.KEENE);
		assertEquals("127.0.0.1", device.info.getString("ip"));
		assertEquals("IR Anywhere", device.info.getString("name"));

		assertTrue(controller.sendCode(UIR));
		waitFor("K code", () -> keene.sent().size() == 1);
		// The times after the leading word are the frame's microseconds in hex: 2328 = 9000, 0694
		// = 1684.
		assertEquals("K 2602 2328 1194 0229 0694", keene.sent().get(0));

		Learned learned = new Learned();
		assertTrue(controller.learn(learned));
		waitFor("learner armed", keene::isLearning);
		// The frequency comes first, then microseconds; 553 µs at 38000 Hz gives 21 periods, so
		// the learned code has PULSES plus 21,21.
		assertTrue(keene.receive(38000, 9000, 4500, 553, 1684, 553, 553));
		waitFor("Keene learn", () -> learned.code != null);
		assertNull(learned.message);
		assertArrayEquals(new int[] { 342, 171, 21, 64, 21, 21 }, learned.code.getPulses());

		// A reply without an ip field lists a device with no ip.
		KeeneFrontend driver = new KeeneFrontend(app);
		List<RemoteItem> found = new ArrayList<>();
		driver.discover(found::add);
		driver.onReceive("Discovery reply");
		assertFalse(found.get(0).info.has("ip"));
	}

	@Test
	public void serverBlasterSendsAndLearnsThroughServerActions() throws Exception {
		// Ports 0 pick free ports; the data directory supplies the server's remotes, including the
		// blaster.
		server = new StandInServer("pwd", 0, 0, new File("stubs/data-ir"));
		server.start();
		IrController controller = start("unknown");
		// Listed once the server's remotes are in: the blaster that learns and sends.
		controller.findDevices(null);
		RemoteItem device = awaitDefault(controller, DriverType.REMOTE);
		assertEquals("ir-blaster", device.info.getString("ID"));
		assertTrue(controller.sendDefault());

		// The sendir text is detected from its first token, and the server receives it converted
		// to unified text, which is exactly UIR.
		assertTrue(controller.sendCode("sendir,1:1,1,38000,1,1,342,171,21,64", null));
		waitFor("irsend", () -> server.actions().contains("ir-blaster irsend code=" + UIR));

		Learned learned = new Learned();
		assertTrue(controller.learn(learned));
		waitFor("irlearn", () -> server.actions().contains("ir-blaster irlearn"));
		// The server pushes a "@irlearned" action for the blaster, carrying the code the
		// controller hands to the learn callback.
		Packet reply = new Packet();
		reply.Action = 7;
		reply.ID = "ir-blaster";
		reply.Run = new Action("@irlearned", "ir-blaster").put("code", "UIR.FREQ.36000.SEQ.96.32.16.16");
		server.push(reply);
		waitFor("learned code", () -> learned.code != null);
		assertEquals(36000, learned.code.getFrequencyRounded());
		// The learned code keeps the server's own frequency and periods (36000 Hz), not the frame
		// that was sent.
		assertArrayEquals(new int[] { 96, 32, 16, 16 }, learned.code.getPulses());
	}
}
