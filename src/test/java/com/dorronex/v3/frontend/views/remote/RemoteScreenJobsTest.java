/*
 * Opens MainActivity on a remote by its ID against a StandInServer and checks what each screen
 * sends by polling the server's recorded action strings and requests. Each test calls open, which
 * waits until a RemoteFragment with a backend is attached. Most tests then call
 * unlockThroughMediaKey and wait for a known label before touching anything. The view helpers
 * search the hierarchy depth-first by type or exact text and dispatch hand-built MotionEvents. The
 * tests share the controller, activity, fragment and head fields, and head is torn down after each
 * test if one was set. Two tests first call serveScreenData to replace the server with one reading
 * stubs/data-screen.
 */
package com.dorronex.v3.frontend.views.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.frontend.controls.ButtonControlView;
import com.dorronex.v3.frontend.controls.ControlButton;
import com.dorronex.v3.frontend.controls.ControlGroupLayout;
import com.dorronex.v3.frontend.controls.ImageControlView;
import com.dorronex.v3.frontend.controls.JoystickView;
import com.dorronex.v3.frontend.controls.ListControlView;
import com.dorronex.v3.frontend.controls.ProgressSlider;
import com.dorronex.v3.frontend.controls.TapView;
import com.dorronex.v3.frontend.controls.TextControlView;
import com.dorronex.v3.frontend.controls.TextInput;
import com.dorronex.v3.frontend.controls.ToggleGroup;
import com.dorronex.v3.frontend.controls.ToggleView;
import com.dorronex.v3.frontend.controls.TouchControlView;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.remoteheads.RemoteHeadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * The remote screen opened from MainActivity ("remote" extra) against the stand-in server: the
 * layout with every control type, the keyboard, mouse, media and screen panels and orientation
 * actions, voice commands and the floating head.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenJobsTest extends ViewsTestSupport {

	/**
	 * Set by open and reused by unlockThroughMediaKey to pause and resume MainActivity around the
	 * upgrade screen.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The RemoteFragment found by open, whose view is the root for the layout searches.
	 */
	private RemoteFragment fragment;
	/**
	 * Only the floating-head test sets this, so it stays null elsewhere and stopHead skips it.
	 */
	private ServiceController<RemoteHeadService> head;

	@Before
	public void setUp() throws Exception {
		// Starts a backend connected to the inherited server before any screen opens, so open can
		// wait for the fragment's backend.
		connect("pwd");
		AppPrefs.setNewWelcome(app, true);
		AppPrefs.clearWelcome(app);
	}

	@After
	public void stopHead() {
		// Destroying the service ends the head's overlay windows so they do not carry into the
		// next test's WindowManager views.
		if (head != null) head.destroy();
	}

	/**
	 * The "remote" extra makes MainActivity show that remote's RemoteFragment. The wait covers
	 * both the fragment being attached and its backend field being set, because actions sent
	 * before the backend exists would never reach the server.
	 */
	private void open(String remoteId) {
		Intent intent = new Intent(app, MainActivity.class).putExtra("remote", remoteId);
		controller = ViewsTestSupport.open(MainActivity.class, intent);
		activity = controller.get();
		ViewsTestSupport.waitFor(() -> remoteFragment() != null && remoteFragment().backend != null);
		fragment = remoteFragment();
	}

	private RemoteFragment remoteFragment() {
		// Scans the attached fragments and returns the first RemoteFragment, or null while none is
		// attached yet.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RemoteFragment) return (RemoteFragment) f;
		}
		return null;
	}

	/** A locked media key opens the upgrade screen, which unlocks the app; the remote then shows. */
	private void unlockThroughMediaKey() {
		// Press play/pause on the media panel while the remote is still locked; the test expects
		// this to start UpgradeActivity rather than send a key.
		shadowOf(activity).clickMenuItem(R.id.menu_media);
		activity.findViewById(R.id.media_pp).performClick();
		Intent upgrade = startedActivity(UpgradeActivity.class);
		// Pausing MainActivity, running UpgradeActivity through its whole lifecycle and then
		// resuming MainActivity mimics the upgrade screen covering the remote. The screen test
		// expects the remote to be loaded again on this resume.
		controller.pause();
		Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().pause().stop().destroy();
		controller.resume();
		ViewsTestSupport.waitFor(() -> true);
	}

	/**
	 * Drains the queue of started activities and discards any of other classes. A match is
	 * therefore consumed, and an empty queue ends in an AssertionError naming the wanted class.
	 */
	private Intent startedActivity(Class<?> type) {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
		}
		throw new AssertionError("not started: " + type.getSimpleName());
	}

	/**
	 * Pre-order depth-first search that checks root itself before its children. It returns the
	 * first view of the type that passes the test, or null.
	 */
	private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		return find(root, type, v -> true);
	}

	/**
	 * Matches only the exact full text through contentEquals, so "Play" does not match "Play all".
	 */
	private static TextView text(View root, String text) {
		return find(root, TextView.class, v -> text.contentEquals(v.getText()));
	}

	/**
	 * The down time and event time are the same and the meta state is 0. The event is recycled
	 * after dispatch because obtain takes it from a shared pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Down and up at (5, 5) with nothing run in between, which the views treat as a quick tap
	 * rather than a long press.
	 */
	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
	}

	/**
	 * Polls until the server has recorded this exact action string, made of the remote ID, the
	 * action and any parameters.
	 */
	private void awaitAction(String action) {
		ViewsTestSupport.waitFor(() -> server.actions().contains(action));
	}

	/** The stand-in serving stubs/data-screen instead: the screen remote and "tilt" (an OnOrientation layout). */
	private void serveScreenData() throws Exception {
		// The old backend is destroyed before its server stops, and a new backend is connected to
		// the server on stubs/data-screen. Later waits therefore see only the new server's
		// requests.
		backend.destroy();
		server.stop();
		server = new StandInServer("pwd", 0, 0, new File("stubs/data-screen"));
		server.start();
		backend = connect(server, "pwd");
	}

	@Test
	public void everyControlTypeRendersTakesStateAndSendsItsActions() {
		open("allcontrols");
		unlockThroughMediaKey();
		// The "Button" label only appears after the unlock has reloaded the layout, so the control
		// searches below run against the full layout.
		ViewsTestSupport.waitFor(() -> text(fragment.getView(), "Button") != null);
		View root = fragment.getView();

		assertNotNull(find(root, ControlButton.class));
		assertNotNull(find(root, TextControlView.class));
		assertNotNull(find(root, ListControlView.class));
		assertNotNull(find(root, ProgressSlider.class));
		assertNotNull(find(root, ImageControlView.class));
		assertNotNull(find(root, TextInput.class));
		assertNotNull(find(root, TouchControlView.class));
		assertNotNull(find(root, JoystickView.class));
		assertNotNull(find(root, ToggleGroup.class));
		assertNotNull(find(root, TapView.class));
		// The outer search returns the first ControlGroupLayout, which is the outer group itself.
		// The predicate rejects that group, so this passes only if a second group is nested inside
		// the first.
		assertNotNull(find(find(root, ControlGroupLayout.class), ControlGroupLayout.class,
				g -> g != find(root, ControlGroupLayout.class)));

		tap(text(root, "Button"));
		awaitAction("allcontrols button");

		View orb = text(root, "Orb");
		touch(orb, MotionEvent.ACTION_DOWN, 5, 5);
		// Idling the main looper for twice the long-press timeout lets the long-press callback
		// fire before the UP event. The server should therefore get orb_hold rather than a plain
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		touch(orb, MotionEvent.ACTION_UP, 5, 5);
		awaitAction("allcontrols orb_hold");

		ProgressSlider slider = find(root, ProgressSlider.class);
		// Touches at 75% of the track between the paddings. For example, a width of 200 with 10 px
		// padding on each side gives 10 + 180 × 0.75 = 145.
		float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * 0.75f;
		touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
		touch(slider, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
		// The expected string is built from the slider's progress after the touch. It must match
		// whatever value the slider snapped to, and the assertion then checks that the value is
		// past the middle.
		awaitAction("allcontrols slider Progress=" + slider.getProgress());
		assertTrue(slider.getProgress() > 50);

		tap(find(root, ToggleView.class, t -> "Toggle".contentEquals(t.getText())));
		awaitAction("allcontrols toggle Checked=true");

		Packet state = new Packet();
		// Pushes a state update for the open remote. The assertions below expect the labelled
		// control's text to change, a toast reading "Saved" for the Type 9 control and a dialog
		// titled "Name?" for the Type 11 control.
		state.Action = 5;
		state.ID = "allcontrols";
		state.Layout = new Layout();
		state.Layout.Controls = new ControlList();
		Control label = new Control();
		label.ID = "label";
		label.Text = "Label from the server";
		state.Layout.Controls.add(label);
		Control toast = new Control();
		toast.Type = 9;
		toast.Text = "Saved";
		state.Layout.Controls.add(toast);
		Control prompt = new Control();
		prompt.Type = 11;
		prompt.Title = "Name?";
		prompt.OnTap = new Action("prompt", null);
		state.Layout.Controls.add(prompt);
		// a list shows only its type 6 children as rows
		Control list = new Control();
		list.ID = "list";
		list.Children = new ControlList();
		// A child left at its default type comes first. Because only type 6 children become rows,
		// "Row" is still at position 0, which the item click below relies on.
		list.Children.add(new Control());
		Control row = new Control();
		row.Type = 6;
		row.Text = "Row";
		row.OnTap = new Action("row", null);
		list.Children.add(row);
		state.Layout.Controls.add(list);
		server.push(state);
		ViewsTestSupport.waitFor(() -> find(root, TextControlView.class,
				t -> "Label from the server".contentEquals(t.getText())) != null);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Name?", shadowOf(dialog).getTitle().toString());
		// The text entered in the prompt's EditText is sent with the prompt's OnTap action when
		// the positive button is pressed, as "prompt Text=Ann".
		find(dialog.getWindow().getDecorView(), EditText.class).setText("Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitAction("allcontrols prompt Text=Ann");
		// A null view and an ID of 0 are enough here, because the row's action is looked up by
		// position 0.
		find(root, ListControlView.class).performItemClick(null, 0, 0);
		awaitAction("allcontrols row");
	}

	@Test
	public void openingARemoteCountsItAndTheOldestOfTenMostUsedMakesRoom() {
		List<String> used = new ArrayList<>();
		// Fills the list with ten entries, the first nine being "r0;1;1000" to "r8;1;1008" and the
		// tenth "Unified.MediaPlus;4;1500". Opening a new remote must then drop one entry to stay
		// at ten.
		for (int i = 0; i < 9; i++) used.add("r" + i + ";1;" + (1000 + i));
		used.add("Unified.MediaPlus;4;1500");
		AppPrefs.setMostUsedRemotes(app, used);
		// "Unified.Media" is a prefix of the kept "Unified.MediaPlus", so the asserts also check
		// that IDs are matched whole and the new remote is added as its own entry.
		open("Unified.Media");
		List<String> now = AppPrefs.getMostUsedRemotes(app);
		assertEquals(10, now.size());
		// The entry dropped is "r0;1;1000", which has the smallest third field. The new entry is
		// appended last with a count of 1.
		assertFalse(now.contains("r0;1;1000"));
		assertTrue(now.contains("r8;1;1008") && now.contains("Unified.MediaPlus;4;1500"));
		assertTrue(now.get(9).startsWith("Unified.Media;1;"));
	}

	@Test
	public void keyboardMouseAndMediaPanelsSendInput() {
		open("Unified.Media");
		unlockThroughMediaKey();
		ViewsTestSupport.waitFor(() -> text(fragment.getView(), "Play") != null);

		activity.findViewById(R.id.media_pp).performClick();
		awaitAction("Unified.Media Press KeyCode=MEDIA_PLAY_PAUSE");

		TelephonyManager phone = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Two RINGING states then IDLE. Exactly one "pause" is expected even though ringing is
		// reported twice, followed by a "resume" once the call ends.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		awaitAction("Unified.Media resume");
		assertEquals(1, server.actions().stream().filter("Unified.Media pause"::equals).count());

		// The volume key goes through the activity's dispatchKeyEvent, not a view, and is sent to
		// the server as volume_up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		awaitAction("Unified.Media volume_up");

		shadowOf(activity).clickMenuItem(R.id.menu_keyboard);
		TextView edit = activity.findViewById(R.id.edit);
		// Appending two characters sends one Text action per character, in typing order.
		edit.append("hi");
		awaitAction("Unified.Media Text Text=h");
		awaitAction("Unified.Media Text Text=i");

		shadowOf(activity).clickMenuItem(R.id.menu_mouse);
		View mouse = activity.findViewById(R.id.mouse);
		assertEquals(View.VISIBLE, mouse.getVisibility());
		// Down at (100, 100) and up at (130, 140) with a move between is sent as the relative move
		// MoveBy X=30 Y=40.
		touch(mouse, MotionEvent.ACTION_DOWN, 100, 100);
		touch(mouse, MotionEvent.ACTION_MOVE, 130, 140);
		touch(mouse, MotionEvent.ACTION_UP, 130, 140);
		awaitAction("Unified.Media MoveBy X=30 Y=40");
		// A down and up at the same point with no move becomes a left click.
		tap(mouse);
		awaitAction("Unified.Media Click Button=Left");
	}

	/** The voice button starts the recogniser, whose results come back through onActivityResult. */
	private void hear(String phrase) {
		// Takes the recogniser intent from the started-for-result queue and returns the phrase as
		// the only result. Idling the main looper lets onActivityResult's work run before the
		// caller asserts.
		shadowOf(activity).clickMenuItem(R.id.menu_voice);
		Intent listen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		ArrayList<String> results = new ArrayList<>();
		results.add(phrase);
		shadowOf(activity).receiveResult(listen, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spokenRemoteAndActionRunsItAndAnUnknownPhraseOffersHelp() {
		open("Unified.Media");
		unlockThroughMediaKey();
		ViewsTestSupport.waitFor(() -> text(fragment.getView(), "Play") != null);
		// Registers a resolvable RecognitionService, so the app finds a speech recogniser on the
		// shadow package manager.
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.serviceInfo = new ServiceInfo();
		recogniser.serviceInfo.packageName = "speech.recogniser";
		recogniser.serviceInfo.name = "Recogniser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recogniser);

		hear("media player power");
		// A spoken action names its remote in the action's Target; the packet carries no remote ID.
		ViewsTestSupport.waitFor(() -> server.actions().stream().anyMatch(a -> a.endsWith(" power")));

		hear("xyzzy");
		AlertDialog noMatch = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Matches", shadowOf(noMatch).getTitle().toString());
		// The neutral button of "No Matches" should open a second dialog. The loop looks for a
		// showing AlertDialog other than noMatch whose title is diag_speech_title.
		noMatch.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		boolean helpShown = false;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && d != noMatch
					&& app.getString(R.string.diag_speech_title).contentEquals(shadowOf((AlertDialog) d).getTitle())) {
				helpShown = true;
			}
		}
		assertTrue(helpShown);
	}

	@Test
	public void floatingHeadStartsForTheRemoteAndShowsItsLayout() {
		open("allcontrols");
		unlockThroughMediaKey();
		ViewsTestSupport.waitFor(() -> text(fragment.getView(), "Button") != null);
		// Grants the overlay permission so the head can add its window.
		ShadowSettings.setCanDrawOverlays(true);

		shadowOf(activity).clickMenuItem(R.id.menu_float);
		Intent start;
		// Skips any other services that were started until the RemoteHeadService intent is found.
		// It ends at null if none was started, which the assert then reports.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (start != null && !RemoteHeadService.class.getName().equals(start.getComponent().getClassName()));
		assertNotNull(start);
		assertEquals("allcontrols", start.getStringExtra("remote"));

		// startCommand is called with flags 0 and start ID 1.
		head = Robolectric.buildService(RemoteHeadService.class, start).create().startCommand(0, 1);
		// the head's own window, an overlay beside MainActivity's
		ViewsTestSupport.waitFor(() -> overlays().size() == 1);
		View headIcon = overlays().get(0);
		assertTrue(headIcon instanceof ImageView);

		// a tap swaps the head for the container, which shows the remote's layout
		tap(headIcon);
		List<View> shown = overlays();
		// Still one overlay after the tap, because the head icon is removed when the container is
		// added.
		assertEquals(1, shown.size());
		assertNotNull(text(shown.get(0), "Button"));
	}

	/**
	 * Counts the screen's requests for the visible region, which are the actions ending in "
	 * update=true".
	 */
	private int regionRequests() {
		return (int) server.actions().stream().filter(a -> a.endsWith(" update=true")).count();
	}

	private List<View> overlays() {
		// Keeps only views whose window type is TYPE_APPLICATION_OVERLAY, which leaves out
		// MainActivity's own window.
		WindowManager windows = (WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
		List<View> overlays = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) overlays.add(v);
		}
		return overlays;
	}

	@Test
	public void screenPanelAsksForFramesShowsThemAndTapsClickThere() throws Exception {
		serveScreenData();
		open("Unified.Screen");
		unlockThroughMediaKey();
		// loaded again after the upgrade screen
		ViewsTestSupport.waitFor(() -> server.requests().stream().filter("LOAD Unified.Screen"::equals).count() == 2);
		RemoteScreenView screen = activity.findViewById(R.id.screen);
		assertEquals(View.VISIBLE, screen.getVisibility());
		// The first request asks for the whole screen, with an empty rectangle and update=false.
		awaitAction("Unified.Screen update x=0 y=0 w=0 h=0 update=false");

		// The server answers with the whole screen as the state's "back" control.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The frame is a 64×48 PNG, which the back control below places at (0, 0) with the same
		// size.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		Packet frame = new Packet();
		frame.Action = 5;
		frame.ID = "Unified.Screen";
		frame.Layout = new Layout();
		frame.Layout.Controls = new ControlList();
		Control back = new Control();
		back.ID = "back";
		back.X = 0;
		back.Y = 0;
		back.W = 64;
		back.H = 48;
		back.Image = png.toByteArray();
		frame.Layout.Controls.add(back);
		Thread.sleep(20); // the view asks at most once per 10 ms
		server.push(frame);
		// The progress spinner is hidden once the first frame is shown.
		ViewsTestSupport.waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
		// then it asks for the visible region
		ViewsTestSupport.waitFor(() -> server.actions().stream().anyMatch(
				a -> a.startsWith("Unified.Screen update ") && a.endsWith(" update=true")));

		// a frame back within 10 ms of its request still gets the next request, 10 ms later
		int regions = regionRequests();
		// Restarting and loading the same layout directly replays a frame that arrives right after
		// its request. The loop then needs two more region requests within 10 s of wall time.
		screen.restart();
		screen.loadLayout(frame.Layout);
		long end = System.currentTimeMillis() + 10000;
		while (regionRequests() < regions + 2) {
			assertTrue(System.currentTimeMillis() < end);
			// Each turn advances both the paused main looper and the wall clock by 10 ms, so a
			// throttle timed by either clock lets the next request through.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}

		// The tap at (5, 5) on the view is sent as a move to the mapped screen point followed by a
		// left click.
		tap(screen);
		awaitAction("Unified.Screen MoveTo X=1 Y=1");
		awaitAction("Unified.Screen Click Button=Left");
	}

	@Test
	public void turningThePhoneSendsTheLayoutsOrientationAction() throws Exception {
		serveScreenData();
		// The sensors are registered before the remote opens, so the fragment finds both when it
		// looks them up.
		SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowSensors.addSensor(accelerometer);
		shadowSensors.addSensor(magnetometer);
		open("tilt");
		unlockThroughMediaKey();
		ViewsTestSupport.waitFor(() -> text(fragment.getView(), "Turn the phone") != null);

		// Flat and facing north: ten readings are dropped, the eleventh is the baseline.
		sense(shadowSensors, accelerometer, 0, 0, 9.81f);
		// Eleven identical magnetometer readings match the existing comment's ten dropped readings
		// plus one baseline.
		for (int i = 0; i < 11; i++) sense(shadowSensors, magnetometer, 0, 20, -40);
		// Turned about 26.6 degrees; the phone keeps reporting, as the remote takes actions only once loaded.
		ViewsTestSupport.waitFor(() -> {
			// The field turns from (0, 20) to (10, 20), about 26.6 degrees. The expected x=-26 is
			// that turn with its fraction dropped and its sign reversed.
			sense(shadowSensors, magnetometer, 10, 20, -40);
			return server.actions().contains("tilt turn x=-26 y=0 z=0");
		});
	}

	/**
	 * Sends one reading with high accuracy and the current elapsed-realtime timestamp to every
	 * listener registered for the sensor.
	 */
	private static void sense(ShadowSensorManager sensors, Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
				.setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}
}
