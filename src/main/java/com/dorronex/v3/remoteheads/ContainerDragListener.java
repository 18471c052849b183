/*
 * Lets the toolbar drag the expanded panel window around the screen. On press it records the
 * window origin and the raw touch point. Each move sets the window to that origin plus the
 * finger's raw displacement and mirrors the result into the service's shared position, so a later
 * collapse puts the head where the panel was.
 */
package com.dorronex.v3.remoteheads;

import android.view.MotionEvent;
import android.view.View;

class ContainerDragListener implements View.OnTouchListener
{
    final RemoteHeadService service;

    ContainerDragListener(RemoteHeadService service)
    {
        this.service = service;
    }

    private int startX;
    private int startY;
    private float startRawX;
    private float startRawY;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = service.containerParams.x;
                startY = service.containerParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the toolbar moves with the window, so
                // view-local ones would shift under the finger. For example, origin 100, press at
                // raw 400 and move to raw 450 gives x = 150.
                service.containerParams.x = startX + (int) (event.getRawX() - startRawX);
                service.containerParams.y = startY + (int) (event.getRawY() - startRawY);
                service.position.x = service.containerParams.x;
                service.position.y = service.containerParams.y;
                service.windowManager.updateViewLayout(service.container, service.containerParams);
                return true;
            default:
                return false;
        }
    }
}
