/*
 * Drives the drop target's slide: each tick of the service's vertical animator becomes the drop
 * target window's y and is pushed to the window manager.
 */
package com.dorronex.v3.remoteheads;

import android.animation.ValueAnimator;

class HeadPositionListener implements ValueAnimator.AnimatorUpdateListener
{
    final RemoteHeadService service;

    HeadPositionListener(RemoteHeadService service)
    {
        this.service = service;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        service.dropParams.y = (Integer) animation.getAnimatedValue();
        // The drop target can be removed on release while the animator is still running, and
        // updating a view that is not attached throws; such failures are ignored so the animation
        // can finish.
        try
        {
            service.windowManager.updateViewLayout(service.dropTarget,service.dropParams);
        }
        catch (Exception ex)
        {

        }
    }
}
