/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch
 * interception and touch handling return false, so a swipe never changes the page and touches are
 * left to the pages.
 */
package com.dorronex.v3.frontend.controls;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PagerView extends ViewPager
{
	private boolean pagingEnabled = true;
	
	public PagerView(Context context) {
		super(context);
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
    	if (pagingEnabled)
    		return super.onInterceptTouchEvent(event);
    	else
    		return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	if (pagingEnabled)
    		return super.onTouchEvent(event);
    	else
    		return false;
    }
    
    public void setPagingEnabled(boolean enabled)
    {
    	pagingEnabled = enabled;
    }

}
