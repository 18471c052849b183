/*
 * Keeps no state besides the fragment. Whatever card brandItem builds, tag included, goes straight
 * back to the caller.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

/**
 * Turns each remote into a card through the fragment's brandItem.
 */
class IrRemoteToItemMapper implements CollectionUtils.Mapper<Remote, CardAdapter.CardItem> {
    final IRSelectFragment fragment;

    IrRemoteToItemMapper(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CardAdapter.CardItem map(Remote remote) {
        return this.fragment.brandItem(remote);
    }
}
