/*
 * Turns finger drags on the horizontal and vertical scroll strips into single-step scroll commands
 * on the mouse view's sender. Movement on each axis builds up across move events. Once it passes
 * 10 pixels, one step of sign ±1 is sent and that axis's total goes back to zero. The position is
 * stored after every handled touch, so each move is measured from the event before it.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.MotionEvent;
import android.view.View;

import com.Calsanex.RemoteIR.R;

class MouseTouchListener implements View.OnTouchListener {
    final RemoteMouseView mouseView;
    float lastX = 0;
    float lastY = 0;
    /**
     * Running totals of movement not yet turned into scroll steps, one per axis, kept between move
     * events.
     */
    float horizontalDelta = 0;
    float verticalDelta = 0;

    MouseTouchListener(RemoteMouseView mouseView) {
        this.mouseView = mouseView;
    }

    private void handleHorizontalMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            horizontalDelta += (event.getX() - lastX);
            // Example: moves of +4, +4 and +3 add up to 11, which passes 10 and sends
            // scrollHorizontal(1); with invertScroll set, it sends -1 instead.
            if (Math.abs(horizontalDelta) > 10) {
                if (mouseView.invertScroll) {
                    horizontalDelta *= -1;
                }

                mouseView.sender.scrollHorizontal((int) Math.signum(horizontalDelta));
                horizontalDelta = 0;
            }
        }
    }

    private void handleVerticalMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            verticalDelta += (event.getY() - lastY);
            if (Math.abs(verticalDelta) > 10) {
                if (mouseView.invertScroll) {
                    verticalDelta *= -1;
                }

                // The vertical sign is negated, so dragging down (positive y) sends -1, or +1 when
                // invertScroll flips it first.
                mouseView.sender.scrollVertical(-(int) Math.signum(verticalDelta));
                verticalDelta = 0;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a sender, the event is left unconsumed and lastX/lastY keep their old values.
        if (mouseView.sender == null) return false;

        boolean result = false;
        switch (v.getId()) {
            case R.id.horizontal:
                result = true;
                handleHorizontalMove(event);
                break;
            case R.id.vertical:
                result = true;
                handleVerticalMove(event);
                break;
        }

        // These are updated for every event, including ACTION_DOWN, so the first move of a gesture
        // is measured from the touch-down point, not from an earlier gesture.
        lastX = event.getX();
        lastY = event.getY();
        return result;
    }
}
