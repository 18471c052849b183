/*
 * Defines the listener interfaces, the per-gesture state and the GestureDetector wiring shared by
 * touch handlers. Its own onTouch consumes each event and does nothing else, so a subclass such as
 * MultiTouchDetector does the real handling. Callers register listeners through the setters before
 * the handler is installed on a view. Any listener field may stay null, and the code shown that
 * fires them checks for null first. The embedded GestureListener turns detector results into the
 * fling, long press and double tap callbacks.
 */
package com.dorronex.v3.frontend.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

public class TouchHandler implements View.OnTouchListener {
	public interface TouchUpListener {
		public void onTouchUp(int x, int y);
	}

	public interface TouchDownListener {
		public void onTouchDown(int x, int y);
	}

	public interface TapListener {
		public void onTap(int x, int y);
	}

	public interface DoubleTapListener {
		public void onDoubleTapAt(int x, int y);
	}

	public interface LongPressListener {
		public void onLongPressAt(int x, int y);
	}

	/**
	 * GestureListener passes 0 as zerothing, followed by the fling velocities.
	 */
	public interface FlickListener {
		public void onFlick(float zerothing, float xVelocity, float yVelocity);
	}

	public interface TouchStartListener {
		public void onTouchStart(int id, int x, int y);
	}

	public interface TouchEndListener {
		public void onTouchEnd(int id, int x, int y);
	}

	public interface TouchDeltaListener {
		public void onTouchDelta(int id, int x, int y);
	}

	public interface TouchAbsListener {
		public void onTouchAbs(int id, int x, int y);
	}

	public interface MultiTapListener {
		public void onMultiTap(final int fingers);
	}

	protected Context context;
	protected View view;
	protected GestureDetector gestureDetector;
	protected GestureListener gestureListener;
	protected TouchUpListener upListener;
	protected TouchDownListener touchDownListener;
	protected TapListener tapListener;
	protected DoubleTapListener doubleTapListener;
	protected LongPressListener longPressListener;
	protected FlickListener flickListener;
	protected TouchStartListener touchStartListener;
	protected TouchEndListener touchEndListener;
	protected TouchDeltaListener touchDeltaListener;
	protected TouchAbsListener touchAbsListener;
	protected MultiTapListener multiTapListener;

	protected class TouchPoint {
		public float x, y;
	}

	/**
	 * Pointers counted since the first finger went down; subclasses maintain it.
	 */
	protected int pointerCount = 0;

	/**
	 * Distance between the first two pointers when the second went down, and the latest such
	 * distance; 0 means no span has been recorded.
	 */
	protected float startSpan = 0;
	protected float currentSpan = 0;
	/**
	 * Time of the last move callback that passed the throttle, in System.currentTimeMillis
	 * milliseconds.
	 */
	protected long lastTouchTime = 0;

	/**
	 * Movement collected since the last delta callback.
	 */
	protected float deltaX = 0;
	protected float deltaY = 0;

	/**
	 * Time of the most recent down, which bounds how long a tap or multi-tap may last.
	 */
	protected long downTime = 0;

	/**
	 * Both maps are keyed by pointer id: the last seen position and the position at touch down.
	 */
	protected Map<Integer, TouchPoint> activePointers;
	protected Map<Integer, TouchPoint> downPoints;
	/**
	 * True from a down until a pointer moves beyond the slop.
	 */
	protected boolean tapPossible = false;

	protected ViewConfiguration viewConfig;
	/**
	 * Kept squared so distances can be compared without a square root.
	 */
	protected int touchSlopSquared;
	/**
	 * Read once when the class loads and shared by every handler.
	 */
	protected final static int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	/**
	 * Forwards the gesture detector's fling, long press and double tap
	 * callbacks to the registered listeners.
	 */
	protected class GestureListener implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event0, MotionEvent event1,
				float x, float y) {
			// The velocities are passed on as reported, with 0 in the first argument.
			if (flickListener != null) {
				flickListener.onFlick(0, x, y);
			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			TouchPoint point = new TouchPoint();
			point.x = event.getX();
			point.y = event.getY();

			// performLongClick runs before the listener is told.
			view.performLongClick();

			if (longPressListener != null) {
				longPressListener.onLongPressAt((int) point.x, (int) point.y);
			}
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			// Scrolls are consumed without a callback; the subclass reports movement through its
			// own move handling.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			TouchPoint point = new TouchPoint();
			point.x = event.getX();
			point.y = event.getY();

			if (doubleTapListener != null) {
				doubleTapListener.onDoubleTapAt((int) point.x, (int) point.y);
			}

			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}
	}

	public TouchHandler(Context context, View view) {
		this.context = context;
		this.view = view;
		gestureListener = new GestureListener();
		// The detector calls back into gestureListener, but it only sees the events that onTouch
		// hands to it.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setOnDoubleTapListener(gestureListener);

		activePointers = new HashMap<Integer, TouchPoint>();
		downPoints = new HashMap<Integer, TouchPoint>();
		viewConfig = ViewConfiguration.get(context);

		int touchSlop = viewConfig.getScaledTouchSlop();
		// For example, a scaled slop of 8 px is stored as 64.
		touchSlopSquared = touchSlop * touchSlop;
	}

	public void setUpListener(TouchUpListener upListener) {
		this.upListener = upListener;
	}

	public void setTouchDownListener(TouchDownListener listener) {
		touchDownListener = listener;
	}

	public void setTapListener(TapListener listener) {
		tapListener = listener;
	}

	public void setDoubleTapListener(DoubleTapListener listener) {
		doubleTapListener = listener;
	}

	public void setLongPressListener(LongPressListener listener) {
		longPressListener = listener;
	}

	public void setFlickListener(FlickListener listener) {
		flickListener = listener;
	}

	public void setTouchStartListener(TouchStartListener listener) {
		touchStartListener = listener;
	}

	public void setTouchDeltaListener(TouchDeltaListener listener) {
		touchDeltaListener = listener;
	}

	public void setTouchAbsListener(TouchAbsListener listener) {
		touchAbsListener = listener;
	}

	public void setTouchEndListener(TouchEndListener listener) {
		touchEndListener = listener;
	}

	public void setMultiTapListener(MultiTapListener listener) {
		multiTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every event without acting on it; subclasses override this.
		return true;
	}
}
