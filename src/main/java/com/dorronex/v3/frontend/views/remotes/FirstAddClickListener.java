/*
 * Routes a click on the first_add_btn view to the fragment's onAddClick hook, the same action as
 * the fab.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

class FirstAddClickListener implements View.OnClickListener
{
    final RemotesFragment fragment;

    FirstAddClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onAddClick();
    }
}
