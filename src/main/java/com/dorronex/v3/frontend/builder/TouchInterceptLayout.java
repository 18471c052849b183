/*
 * Lets a registered listener see every touch event that passes through this layout on its way to
 * the children, without taking the events.
 */
package com.dorronex.v3.frontend.builder;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchInterceptLayout extends LinearLayout {

    private TouchListener touchListener = null;

    public interface TouchListener {
        void onTouch(MotionEvent paramMotionEvent);
    }

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (touchListener != null) {
            touchListener.onTouch(paramMotionEvent);
        }
        // Returning false means the layout never claims the gesture, so the children still receive
        // each event after the listener sees it.
        return false;
    }

    public void setTouchProxyListener(TouchListener paramITouchProxyListener) {
        touchListener = paramITouchProxyListener;
    }
}
