/*
 * Feeds synthetic MotionEvents straight to MultiTouchDetector.onTouch. Each listener callback is
 * recorded as a string in events, so assertions compare the exact order and values. setUp creates
 * the detector through MultiTouchFactory and registers tap, long-press, delta and multi-tap
 * listeners. The time-based cases advance the main looper clock between events instead of waiting.
 */
package com.dorronex.v3.frontend.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Tap, slop, long press, multi-finger tap and the mouse-sensitivity scaling of move deltas.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchDetectorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the listeners in call order; a test clears it to check only what follows.
	 */
	private final List<String> events = new ArrayList<>();
	private MultiTouchDetector detector;
	private View view;
	/**
	 * Shared by every event a test sends, so they read as one gesture.
	 */
	private long downTime;

	@Before
	public void setUp() {
		view = new View(context);
		new FrameLayout(context).addView(view);
		detector = MultiTouchFactory.create(context, view);
		detector.setTapListener((x, y) -> events.add("tap " + x + "," + y));
		detector.setLongPressListener((x, y) -> events.add("hold " + x + "," + y));
		detector.setTouchDeltaListener((id, x, y) -> events.add("delta " + x + "," + y));
		detector.setMultiTapListener(fingers -> events.add("multitap " + fingers));
		downTime = SystemClock.uptimeMillis();
	}

	/**
	 * Takes x,y pairs, one per finger, and gives each finger the id of its pair's position. For
	 * example, (100,100, 300,100) is pointer 0 at 100,100 and pointer 1 at 300,100.
	 */
	private void send(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Unit precision and zero meta, buttons, device, edge flags, source and flags, so only
		// action, pointers and coordinates vary.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		detector.onTouch(view, e);
	}

	@Test
	public void shortStillPressIsATapAndAMovedOneIsNot() {
		send(MotionEvent.ACTION_DOWN, 10, 10);
		// A 1 px drift stays within slop, and the tap reports the up position 11,11.
		send(MotionEvent.ACTION_UP, 11, 11);
		assertEquals("tap 11,11", events.get(0));

		events.clear();
		send(MotionEvent.ACTION_DOWN, 10, 10);
		// The move of 60,80 passes slop, giving one delta equal to the displacement at default
		// sensitivity, and the up gives no tap.
		send(MotionEvent.ACTION_MOVE, 70, 90);
		send(MotionEvent.ACTION_UP, 70, 90);
		assertEquals("[delta 60,80]", events.toString());
	}

	@Test
	public void moveDeltasScaleWithMouseSensitivity() {
		// Sensitivity 0 halves deltas: a move of 60,80 is reported as 30,40.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mouse_sensitivity_int", 0).commit();
		send(MotionEvent.ACTION_DOWN, 10, 10);
		send(MotionEvent.ACTION_MOVE, 70, 90);
		assertEquals("[delta 30,40]", events.toString());

		events.clear();
		// Sensitivity 10 scales by 3.5: from the last position 70,90 to 80,90 is 10,0, reported as
		// 35,0.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mouse_sensitivity_int", 10).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		send(MotionEvent.ACTION_MOVE, 80, 90);
		assertEquals("[delta 35,0]", events.toString());
	}

	@Test
	public void eachFingerReportsItsOwnDelta() {
		detector.setTouchDeltaListener((id, x, y) -> events.add("delta" + id + " " + x + "," + y));
		send(MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index 1, shifted into the action's index bits, marks the second finger going
		// down.
		send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
		send(MotionEvent.ACTION_MOVE, 110, 100, 310, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// The first move's deltas are dropped, so only the second move's per-finger 10,0 is
		// checked.
		events.clear();
		send(MotionEvent.ACTION_MOVE, 120, 100, 320, 100);
		assertEquals("[delta0 10,0, delta1 10,0]", events.toString());
	}

	@Test
	public void heldPressIsAHold() {
		send(MotionEvent.ACTION_DOWN, 20, 30);
		// Three long-press timeouts with no move or up; the hold reports the down position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 3L));
		assertTrue(events.toString(), events.contains("hold 20,30"));
	}

	@Test
	public void twoFingersLiftedTogetherAreAMultiTap() {
		send(MotionEvent.ACTION_DOWN, 100, 100);
		send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The second finger lifting 3 px off still counts as a two-finger tap.
		send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 203, 100);
		assertTrue(events.toString(), events.contains("multitap 2"));

		events.clear();
		send(MotionEvent.ACTION_DOWN, 100, 100);
		send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// Moving the second finger 100 px before it lifts must not give a multi-tap.
		send(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
		assertTrue(events.toString(), !events.contains("multitap 2"));
	}
}
