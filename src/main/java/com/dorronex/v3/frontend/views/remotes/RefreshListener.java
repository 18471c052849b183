/*
 * Routes a swipe-to-refresh gesture from the SwipeRefreshLayout to the fragment's abstract
 * onRefresh hook.
 */
package com.dorronex.v3.frontend.views.remotes;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final RemotesFragment fragment;

    RefreshListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        fragment.onRefresh();
    }
}
