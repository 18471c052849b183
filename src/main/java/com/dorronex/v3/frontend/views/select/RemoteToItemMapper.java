/*
 * Turns each remote into a card through NewSelectFragment.createRemoteItem; filterRemotes applies
 * it to the matches after sorting them.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class RemoteToItemMapper implements CollectionUtils.Mapper<Remote, CardAdapter.CardItem> {
    final NewSelectFragment fragment;

    RemoteToItemMapper(NewSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CardAdapter.CardItem map(Remote remote) {
        return this.fragment.createRemoteItem(remote);
    }
}
