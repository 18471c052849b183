package com.dorronex.v3.frontend.views.welcome;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface KeyEventHandler {
    public boolean isActive();

    public void setState(int activeState);

    public boolean onKeyUp(View v, KeyEvent evt);

    public boolean onKeyDown(View v, KeyEvent event);

    public boolean onKeyLongPress(View v, KeyEvent event);

    public boolean handleTouch(MotionEvent evt);

    /**
     * Back and trackball as RemoteFragment handles them; other handlers leave them to the activity.
     */
    default boolean onBackPressed() {
        return false;
    }

    default boolean onTrackballEvent(MotionEvent event) {
        return false;
    }

}
