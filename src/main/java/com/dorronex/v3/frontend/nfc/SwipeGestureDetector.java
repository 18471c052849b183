/*
 * Turns raw touch events into vertical swipe callbacks and rewrites each event's action so the
 * caller can decide how the event propagates. handleTouch feeds each event to a GestureDetector,
 * whose callbacks in this class report swipes to the SwipeListener and set the tapped flag.
 * handleTouch then changes the event's action according to mode. In mode 2 a confirmed single tap
 * is dispatched to the activity again with a private action value, so that it can be turned back
 * into a touch-up.
 */
package com.dorronex.v3.frontend.nfc;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public static interface SwipeListener {
        /**
         * direction is 1 for up and 2 for down, and y is the starting y of the fling.
         */
        public void onSwipe(int direction, int y);

        public void onTouchDown();
    }

    private Activity activity;
    private GestureDetector detector;
    private SwipeListener listener;

    private int minDistance = 100;
    private int flingLimit = 350;
    private int minVelocity = 200;
    /**
     * Mode 1 cancels every event after detection, and mode 2 rewrites taps and cancels detected
     * gestures. Any other value only reports touch-down to the listener.
     */
    private int mode = 2;
    private boolean enabled = true;
    private boolean tapped = false;

    public SwipeGestureDetector(Activity activity, SwipeListener listener) {
        this.activity = activity;
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public void handleTouch(MotionEvent ev) {
        if (!enabled) {
            return;
        }

        boolean result = detector.onTouchEvent(ev);

        if (mode == 1) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        } else if (mode == 2) {
            // -13 is the action that onSingleTapConfirmed sets on the event it dispatches again.
            if (ev.getAction() == -13) {
                // Single tap confirmed, send the touch up
                ev.setAction(MotionEvent.ACTION_UP);
            } else if (result) {
                // Cancel Event Propagation if we get a result
                ev.setAction(MotionEvent.ACTION_CANCEL);
            } else if (tapped) {
                // We just released the tap, start another touch event
                ev.setAction(MotionEvent.ACTION_DOWN);
                tapped = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Just inform on touch down
            listener.onTouchDown();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            float dx = Math.abs(e1.getX() - e2.getX());
            float dy = Math.abs(e1.getY() - e2.getY());

            // Both differences are absolute, so the angle lies from 0 to 90 degrees. For example,
            // dx 20 and dy 200 give about 84 degrees, a vertical fling, and dx 0 makes dy/dx
            // infinite and the angle 90.
            int rads = (int) (Math.atan(dy / dx) * 180 / Math.PI);
            float absx = Math.abs(velocityX);
            float absy = Math.abs(velocityY);

            // Only the vertical speed and distance are checked: the speed must be over 200 and the
            // distance over 100.
            if (absy > minVelocity && dy > minDistance) {
                if (rads >= 70 && rads <= 110) // vertical scroll
                {
                    if (e1.getY() > e2.getY())
                        listener.onSwipe(1, (int) e1.getY()); // upwards
                    else
                        listener.onSwipe(2, (int) e1.getY()); // downwards
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.mode == 2) {
            e.setAction(-13);
            activity.dispatchTouchEvent(e);
        }

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // handleTouch reads this flag on a later event that the detector does not handle, turns
        // that event into ACTION_DOWN and clears the flag.
        this.tapped = true;
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Signal to cancel propagation of the event
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Signal to cancel propagation of the event
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
