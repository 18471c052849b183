/*
 * A PagerTitleStrip pinned to the top of a ViewPager, spanning its full width and wrapping its
 * height. It keeps a reference to its NativeTabs owner and takes its background and text colours
 * from a ControlStyle through applyTheme.
 */
package com.dorronex.v3.frontend.builder;

import android.content.Context;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;

public class NativeTabs$NativeTabsPagerTitleStrip extends PagerTitleStrip
{
    final NativeTabs tabs;

    public NativeTabs$NativeTabsPagerTitleStrip(NativeTabs tabs, Context ctx)
    {
        super(ctx);
        this.tabs = tabs;

        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.height = ViewPager.LayoutParams.WRAP_CONTENT;
        lp.width = ViewPager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        setLayoutParams(lp);

        // Padding is in raw pixels, so this vertical gap does not scale with screen density.
        setPadding(0, 4, 0, 4);
        setGravity(Gravity.TOP);
    }

    public void applyTheme(ControlStyle layout)
    {
        setBackgroundColor(layout.backgroundColor);
        setTextColor(layout.textColor);
    }
}
