/*
 * Turns raw multi-pointer motion events into the TouchHandler callbacks: start, down, throttled
 * delta and absolute moves, end, up, tap and multi-finger tap. The down and last positions of each
 * pointer live in the inherited downPoints and activePointers maps. tapPossible is cleared once
 * any pointer strays beyond the touch slop, and a tap or multi-tap fires on release only if it is
 * still set within the long press timeout. Move callbacks are rate limited by the mouse delay
 * preference, and their deltas are scaled by the mouse sensitivity preference. Every event is also
 * passed to the inherited GestureDetector, which reports fling, long press and double tap.
 */
package com.dorronex.v3.frontend.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.core.AppPrefs;

public class MultiTouchDetector extends TouchHandler {
	public MultiTouchDetector(Context context, View view) {
		super(context, view);
	}

	private float spanOf(MotionEvent event) {
		// Fewer than two pointers gives 0, which onTouch treats as no recorded span and so skips
		// the scale check.
		if (event.getPointerCount() < 2) {
			return 0;
		}

		TouchPoint p1 = new TouchPoint();
		p1.x = event.getX(0);
		p1.y = event.getY(0);

		TouchPoint p2 = new TouchPoint();
		p2.x = event.getX(1);
		p2.y = event.getY(1);


		float dx = p1.x - p2.x;
		float dy = p1.y - p2.y;

		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}


	private void onScale(float scaleFactor) {
		if (pointerCount > 1) {
			// A span ratio strictly between 0.9 and 1.1 counts as fingers held still. A start span
			// of 100 and a final span of 105 gives 1.05 and a multi-tap, while 120 gives 1.2 and
			// none.
			if (scaleFactor == 0 || (scaleFactor > 0.9 && scaleFactor < 1.1)) {
				if (tapPossible) {
					if (System.currentTimeMillis() - downTime <= LONG_PRESS_TIMEOUT) {
						if (multiTapListener != null) {
							multiTapListener.onMultiTap(pointerCount);
						}
					}
				}
			}
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		long now = System.currentTimeMillis();

		TouchPoint point;
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		// For POINTER_DOWN and POINTER_UP this is the index of the pointer that changed; for other
		// actions it is 0.
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);

		point = new TouchPoint();
		point.x = event.getX(pointerIndex);
		point.y = event.getY(pointerIndex);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				downTime = System.currentTimeMillis();
				tapPossible = true;
				downPoints.put(pointerId, point);

				// The count restarts at 1 when no pointer is active and otherwise grows. It is not
				// decreased on release.
				if (activePointers.size() == 0) {
					pointerCount = 1;
				} else {
					pointerCount++;
				}

				// The span is captured only when the second finger lands, as the reference for the
				// ratio in onScale.
				if (pointerCount == 2) {
					startSpan = spanOf(event);
					currentSpan = startSpan;
				}

				activePointers.put(pointerId, point);

				if (touchStartListener != null) {
					touchStartListener.onTouchStart(pointerId, (int) point.x, (int) point.y);
				}

				if (touchDownListener != null) {
					touchDownListener.onTouchDown((int) point.x, (int) point.y);
				}
				break;

			case MotionEvent.ACTION_MOVE: {
				for (int i = 0; i < event.getPointerCount(); i++) {
					int id = event.getPointerId(i);
					point = new TouchPoint();
					point.x = event.getX(i);
					point.y = event.getY(i);

					// A pointer without both a recorded down position and an active position ends
					// the loop, so later pointers in this event are skipped too.
					if (!activePointers.containsKey(id)
							|| !downPoints.containsKey(id)) {
						break;
					}

					if (pointerCount >= 2) {
						currentSpan = spanOf(event);
					}

					if (tapPossible) {
						int dx = (int) (point.x - downPoints.get(id).x);
						int dy = (int) (point.y - downPoints.get(id).y);
						// Squared distance is compared with the squared slop to avoid a square
						// root. With a slop of 8, a move of 6 and 6 gives 72 > 64 and cancels the
						// tap.
						int distance = (dx * dx) + (dy * dy);

						if (distance > touchSlopSquared) {
							tapPossible = false;
							Log.d("TouchInput",
									"Tap Slop: "
											+ Integer.toString(distance));
						}
					}

					// Deltas accumulate across events, and across all pointers, until the throttle
					// lets a callback through and then reset, so movement between sends is not
					// lost.
					deltaX += (point.x - activePointers.get(id).x);
					deltaY += (point.y - activePointers.get(id).y);

					// Compared against the last sent callback, since lastTouchTime is updated only
					// when the throttle passes.
					if ((now - lastTouchTime) > AppPrefs.getMouseDelay(context)) {
						if (touchDeltaListener != null) {
							touchDeltaListener.onTouchDelta(id,
									scaleDelta(deltaX), scaleDelta(deltaY));
						}

						if (touchAbsListener != null) {
							touchAbsListener.onTouchAbs(id, (int) point.x,
									(int) point.y);
						}

						deltaX = 0;
						deltaY = 0;
					}

					activePointers.put(id, point);
				}

				// lastTouchTime is updated once after the loop, so every pointer in this event
				// sees the same throttle decision.
				if ((now - lastTouchTime) > AppPrefs.getMouseDelay(context)) {
					lastTouchTime = now;
				}
				gestureDetector.onTouchEvent(event);
				return true;

			}

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downPoints.containsKey(pointerId)) {
					downPoints.remove(pointerId);
				}

				// A pointer never seen going down gets no end, up or tap callback.
				if (!activePointers.containsKey(pointerId)) {
					gestureDetector.onTouchEvent(event);
					return true;
				}

				// Checked before the lifting pointer is removed, so the size is still 2 when the
				// first of two fingers rises.
				if (activePointers.size() == 2 && startSpan != 0) {
					onScale(currentSpan / startSpan);
				}

				if (upListener != null) {
					upListener.onTouchUp((int) point.x, (int) point.y);
				}

				if (touchEndListener != null) {
					touchEndListener.onTouchEnd(pointerId, (int) point.x,
							(int) point.y);
				}

				// A cancel still reports up and end, but it never counts as a tap.
				if (action != MotionEvent.ACTION_CANCEL) {
					if (tapPossible) {
						if (System.currentTimeMillis() - downTime <= LONG_PRESS_TIMEOUT) {
							view.performClick();
							if (tapListener != null) {
								tapListener.onTap((int) point.x, (int) point.y);
							}
						}
					}

				}

				// Removal comes last so the size check above still counted this pointer.
				activePointers.remove(pointerId);
				gestureDetector.onTouchEvent(event);
				return true;
		}

		gestureDetector.onTouchEvent(event);
		return true;
	}

	private int scaleDelta(float value) {
		int sensitivity = AppPrefs.getMouseSensitivity(context);

		// Levels 0 to 10 pick a multiplier, and any other level falls to the default of 1.0. At
		// level 7 a delta of 12.4 becomes 24.8 and returns 24.
		switch (sensitivity) {
			case 0:
				value *= 0.5f;
				break;
			case 1:
				value *= 0.6f;
				break;
			case 2:
				value *= 0.7f;
				break;
			case 3:
				value *= 0.8f;
				break;
			case 4:
				value *= 0.9f;
				break;
			default:
			case 5:
				value *= 1.0f;
				break;
			case 6:
				value *= 1.5f;
				break;
			case 7:
				value *= 2.0f;
				break;
			case 8:
				value *= 2.5f;
				break;
			case 9:
				value *= 3.0f;
				break;
			case 10:
				value *= 3.5f;
				break;
		}

		// The cast truncates toward zero, so -3.6 becomes -3.
		return (int) value;
	}
}
