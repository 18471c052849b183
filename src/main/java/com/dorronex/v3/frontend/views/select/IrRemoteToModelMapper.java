/*
 * Keeps no state besides the fragment. Card contents, icon and tag are all decided by modelItem
 * and passed back unchanged.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

/**
 * Turns each remote into a model card through modelItem.
 */
class IrRemoteToModelMapper implements CollectionUtils.Mapper<Remote, CardAdapter.CardItem> {
    final IRSelectFragment fragment;

    IrRemoteToModelMapper(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CardAdapter.CardItem map(Remote remote) {
        return this.fragment.modelItem(remote);
    }
}
