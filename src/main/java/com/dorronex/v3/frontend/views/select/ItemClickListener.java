package com.dorronex.v3.frontend.views.select;

import android.view.View;

/**
 * Forwards a card click to the adapter's ClickListener, if one is set.
 */
class ItemClickListener implements View.OnClickListener {

    final CardAdapter adapter;
    final CardAdapter.CardHolder holder;
    final CardAdapter.CardItem item;

    ItemClickListener(CardAdapter adapter, CardAdapter.CardHolder holder, CardAdapter.CardItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Skipped when holder.getAdapterPosition() reports -1. The value is read at click time, not
        // at bind time.
        if (adapter.clickListener != null && this.holder.getAdapterPosition() != -1) {
            this.adapter.clickListener.onItemChosen(this.item, this.holder.getAdapterPosition(), v);
        }
    }
}
