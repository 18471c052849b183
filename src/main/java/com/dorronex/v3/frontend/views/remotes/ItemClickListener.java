/*
 * Turns an adapter position from a card tap into the Remote at that slot and hands it to the
 * fragment's onRemoteClick hook.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

import com.dorronex.v3.backend.data.Remote;

class ItemClickListener implements RemoteAdapter.OnItemClickListener
{
    final RemotesFragment fragment;

    ItemClickListener(RemotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view)
    {
        Remote remote = fragment.adapter.getItem(position);
        // getItem returns null once the position is past the end of the list, so a stale position
        // is ignored.
        if(remote != null)
            fragment.onRemoteClick(remote);
    }
}
