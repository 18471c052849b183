/*
 * Sends the clicked toolbar button's view ID to the fragment's onMenuAction hook, the same route
 * menu items take.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener
{
    final RemotesFragment fragment;

    ToolbarClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onMenuAction(v.getId());
    }
}
