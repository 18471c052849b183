/*
 * Forwards a tap on a remote's card to the adapter's item click listener, along with the holder's
 * current position and the tapped view.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CardClickListener implements View.OnClickListener
{
    final RemoteAdapter adapter;
    final RemoteAdapter.ViewHolder holder;

    CardClickListener(RemoteAdapter adapter, RemoteAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // Position is read at tap time so a moved card reports its new slot; NO_POSITION means the
        // holder is detached, so the tap is dropped.
        if(adapter.itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            adapter.itemClickListener.onItemClick(holder.getAdapterPosition(), v);
    }
}
