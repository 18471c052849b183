/*
 * Handles touches on the floating head and tells a tap from a drag. A press starts a pending tap.
 * Moving past the slop turns it into a drag that moves the head window and, once per drag, shows
 * the shadow and drop target with their animations. Releasing a tap swaps the head for the
 * expanded panel at the same spot. Releasing a drag in the bottom quarter stops the service;
 * releasing it elsewhere hides the shadow and drop target. All window state lives in the service's
 * package-visible fields.
 */
package com.dorronex.v3.remoteheads;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorronex.v3.frontend.views.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

class HeadTouchListener implements View.OnTouchListener
{
    final RemoteHeadService service;
    protected long downTime = 0;
    /**
     * True from the press until the finger passes the slop or a tap is handled; while true, the
     * gesture still counts as a tap.
     */
    protected boolean tapPending = false;
    /**
     * Tracks the single finger under key 0; a move with no press recorded here is not applied.
     */
    protected Map<Integer, RemoteHeadService.HeadPosition> pointers = new HashMap<>();

    HeadTouchListener(RemoteHeadService service)
    {
        this.service = service;
    }

    private int startX;
    private int startY;
    private float startRawX;
    private float startRawY;

    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
        // View-local coordinates, stored for the tracked pointer.
        RemoteHeadService.HeadPosition fingerPos = service.new HeadPosition();
        fingerPos.x = event.getX();
        fingerPos.y = event.getY();
        // Orders the cached screen size to the current orientation: landscape needs width ≥ height
        // and portrait needs width ≤ height, and the two are swapped when they disagree. For
        // example, a cached 1080×1920 in landscape becomes 1920×1080, so the drop line is
        // 3*(1080/4) = 810.
        int width = service.screenSize.x;
        int height = service.screenSize.y;
        if (ActivityHelper.isLandscape(service.getContext()))
        {
            if (width < height)
            {
                width = height;
                height = service.screenSize.x;
            }
        }
        else
        {
            if (width > height)
            {
                width = height;
                height = service.screenSize.x;
            }
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Remembers the head's window origin and the raw touch point; later moves are
                // applied as offsets from these.
                downTime = System.currentTimeMillis();
                startX = service.headParams.x;
                startY = service.headParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                tapPending = true;
                pointers.put(0,fingerPos);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pointers.containsKey(0))
                {
                    pointers.remove(0);
                }
                // A cancelled gesture only clears tracking and never opens the panel.
                if (event.getAction() != MotionEvent.ACTION_CANCEL)
                {
                    if (tapPending)
                    {
                        // Clearing overlayShown first means the drop-zone check below cannot stop
                        // the service after a tap.
                        service.overlayShown = false;
                        service.windowManager.removeView(service.headIcon);
                        // Saves the head's origin so addContainer opens the panel at the same
                        // place.
                        service.position.x = service.headParams.x;
                        service.position.y = service.headParams.y;
                        tapPending = false;
                        service.addContainer();
                    }
                }
                // Integer math: with height 1920 the line is 3*(1920/4) = 1440. A head released
                // below it with overlays showing ends the service, and the service's onDestroy
                // removes the overlay windows.
                if (service.headParams.y > ((3*(height/4))))
                {
                    if (service.overlayShown)
                    {
                        service.stopSelf();
                    }
                }
                else
                {
                    if (service.overlayShown)
                    {
                        // Released above the line after a drag, so the shadow and drop target are
                        // hidden and the next drag can add them again.
                        service.windowManager.removeView(service.shadowView);
                        service.windowManager.removeView(service.dropTarget);
                        service.overlayShown = false;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pointers.containsKey(0))
                {
                    if (tapPending)
                    {
                        // Compared as a squared distance, so with touchSlop 100 a tap survives up
                        // to 10 px of travel: (6, 8) gives 100 and is still a tap, (8, 8) gives
                        // 128 and becomes a drag.
                        int deltaX = (int)(event.getRawX() - startRawX);
                        int deltaY = (int)(event.getRawY() - startRawY);
                        int slop = (deltaX * deltaX) + (deltaY * deltaY);
                        if (slop > service.touchSlop)
                        {
                            tapPending = false;
                            Log.d("UnifiedRemoteTouch", "Tap Slop: " + Integer.toString(slop));
                        }
                    }
                    // The head follows the finger even while the gesture is still a tap within the
                    // slop.
                    service.headParams.x = startX + (int) (event.getRawX() - startRawX);
                    service.headParams.y = startY + (int) (event.getRawY() - startRawY);
                    service.windowManager.updateViewLayout(service.headIcon, service.headParams);
                    // The overlays are added once per drag; overlayShown guards against adding the
                    // same views twice, which the window manager rejects.
                    if (!service.overlayShown &&  !tapPending)
                    {
                        service.overlayShown = true;
                        service.windowManager.addView(service.shadowView, service.shadowParams);
                        service.windowManager.addView(service.dropTarget, service.dropParams);
                        service.alphaAnimator.start();
                        service.yAnimator.start();
                    }
                    if (service.headParams.y > ((3*(height/4))) && service.overlayShown)
                    {
                        // Tints the drop target while the head is inside the drop zone and clears
                        // the filter when it leaves.
                        service.dropTarget.setColorFilter(Color.parseColor("#f65555"), PorterDuff.Mode.MULTIPLY);
                    }
                    else
                    {
                        if (service.overlayShown)
                        {
                            service.dropTarget.setColorFilter(0);
                        }
                   }
                }
                return true;
        }
        return true;
    }
}
