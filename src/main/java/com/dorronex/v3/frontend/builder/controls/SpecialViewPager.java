/*
 * A view pager whose swiping can be switched off. With paging disabled, both touch handling and
 * interception return false, so swipes neither change pages nor get taken away from child views.
 * Both constructors start with paging enabled.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpecialViewPager extends ViewPager
{
    private boolean pagingEnabled;

    public SpecialViewPager(Context context)
    {
        super(context);
        this.pagingEnabled = true;
    }

    public SpecialViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (this.pagingEnabled)
            return super.onTouchEvent(event);

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (this.pagingEnabled)
            return super.onInterceptTouchEvent(event);

        return false;
    }

    /**
     * Takes effect from the next touch event onward.
     */
    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}
