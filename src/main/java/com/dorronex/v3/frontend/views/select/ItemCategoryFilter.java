/*
 * Accepts a remote whose category matches the id stored in the card's tag. nonEmptyCategories uses
 * it to drop category cards that no remote falls under. The tag must be a String.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class ItemCategoryFilter implements CollectionUtils.Predicate<Remote> {
    final NewSelectFragment fragment;
    final CardAdapter.CardItem item;

    ItemCategoryFilter(NewSelectFragment fragment, CardAdapter.CardItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean test(Remote remote) {
        String category = this.item.getTag(String.class);
        return this.fragment.matchesCategory(remote, category);
    }
}
