/*
 * A LinearLayout that passes every touch event reaching it to an optional TouchListener before its
 * children get it.
 */
package com.dorronex.v3.frontend.builder;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchProxy extends LinearLayout
{
    private TouchInterceptLayout.TouchListener listener;

    public TouchProxy(Context context)
    {
        super(context);
    }

    public void setTouchProxyListener(TouchInterceptLayout.TouchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (listener != null)
            listener.onTouch(ev);
        // Returning false leaves the event with the child views, so the listener only observes.
        return false;
    }
}
