/*
 * Tracks page selection of a ViewPager for NativeTabs and reports each new page through OnChange.
 */
package com.dorronex.v3.frontend.builder;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final NativeTabs host;

    PageChangeListener(NativeTabs host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int i) {
        // The index is stored before sending, so NativeTabs already holds it; the scrolling
        // callbacks below do nothing.
        host.selectedIndex = i;

        if (host.control.OnChange != null)
            host.factory.sendAction(host.control.OnChange.put("Index", host.selectedIndex));
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
}
