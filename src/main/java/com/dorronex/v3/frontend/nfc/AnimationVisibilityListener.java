/*
 * Sets a view's visibility around an animation so the view stays on screen while it animates:
 * VISIBLE is applied when the animation starts and GONE when it ends. Any other visibility value
 * passed in is never applied.
 */
package com.dorronex.v3.frontend.nfc;

import android.view.View;
import android.view.animation.Animation;

public class AnimationVisibilityListener implements Animation.AnimationListener {
    private View view;
    private int visibility;

    public AnimationVisibilityListener(View view, int visibility) {
        super();
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (visibility == View.GONE) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(visibility);
        }
    }
}
