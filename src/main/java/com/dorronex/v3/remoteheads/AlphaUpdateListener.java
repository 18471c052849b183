/*
 * Fades the drag shadow in: each tick of the service's alpha animator, from 0 to 255, is applied
 * to the shadow drawable and the shadow view is redrawn.
 */
package com.dorronex.v3.remoteheads;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final RemoteHeadService service;

    AlphaUpdateListener(RemoteHeadService service)
    {
        this.service = service;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        service.shadowDrawable.setAlpha((Integer) animation.getAnimatedValue());
        service.shadowView.invalidate();
    }
}
