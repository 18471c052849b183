/*
 * Routes a click on the floating add button to the fragment's onAddClick hook, which subclasses
 * implement.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

class FabClickListener implements View.OnClickListener
{
    final RemotesFragment fragment;

    FabClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onAddClick();
    }
}
