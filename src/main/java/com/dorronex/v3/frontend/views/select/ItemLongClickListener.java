/*
 * Forwards a long press to the adapter's longClickListener along with the holder's current
 * position. It returns false, leaving the press unconsumed, when no listener is set or the
 * holder's position is -1.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final CardAdapter adapter;
    final CardAdapter.CardHolder holder;
    final CardAdapter.CardItem item;

    ItemLongClickListener(CardAdapter adapter, CardAdapter.CardHolder holder, CardAdapter.CardItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        return this.adapter.longClickListener != null && this.holder.getAdapterPosition() != -1
                ? this.adapter.longClickListener.onItemLongChosen(this.item, this.holder.getAdapterPosition(), v)
                : false;
    }
}
