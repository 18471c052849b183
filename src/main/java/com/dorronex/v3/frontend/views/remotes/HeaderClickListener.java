/*
 * Routes a tap on the fragment's header bar to its abstract onHeaderClick hook, which subclasses
 * implement.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

class HeaderClickListener implements View.OnClickListener
{
    final RemotesFragment fragment;

    HeaderClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onHeaderClick();
    }
}
