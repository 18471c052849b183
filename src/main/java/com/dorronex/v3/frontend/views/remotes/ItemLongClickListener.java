/*
 * Turns an adapter position from a card long press into its Remote and passes that Remote to the
 * fragment's onRemoteLongClick hook, returning that hook's result.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

import com.dorronex.v3.backend.data.Remote;

class ItemLongClickListener implements RemoteAdapter.OnItemLongClickListener
{
    final RemotesFragment fragment;

    ItemLongClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(int position, View view)
    {
        Remote remote = fragment.adapter.getItem(position);

        // A missing remote yields false, so the long press counts as not consumed.
        if(remote != null)
            return fragment.onRemoteLongClick(remote);
        else
            return false;
    }
}
