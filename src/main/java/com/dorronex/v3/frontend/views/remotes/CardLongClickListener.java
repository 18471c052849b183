/*
 * Forwards a long press on a remote's card to the adapter's item long-click listener and returns
 * whether that listener consumed it.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CardLongClickListener implements View.OnLongClickListener
{
    final RemoteAdapter adapter;
    final RemoteAdapter.ViewHolder holder;

    CardLongClickListener(RemoteAdapter adapter, RemoteAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // With no listener or no valid position it returns false, which tells Android the long
        // press was not consumed and default handling continues.
        if(adapter.itemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            return adapter.itemLongClickListener.onItemLongClick(holder.getAdapterPosition(), v);
        else
        return false;
    }
}
