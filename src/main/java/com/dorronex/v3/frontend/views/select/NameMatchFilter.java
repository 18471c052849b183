/*
 * Accepts a remote when IRSelectFragment.matchesCategory holds for it and the card's title. The
 * category is therefore compared by the card's shown title rather than by a tag.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class NameMatchFilter implements CollectionUtils.Predicate<Remote> {
    final IRSelectFragment fragment;
    final CardAdapter.CardItem item;

    NameMatchFilter(IRSelectFragment fragment, CardAdapter.CardItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean test(Remote remote) {
        return this.fragment.matchesCategory(remote, this.item.title);
    }
}
