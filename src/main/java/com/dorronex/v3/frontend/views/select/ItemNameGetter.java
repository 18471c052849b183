/*
 * Returns a card's title as its key, unchanged; a card with a null title yields a null key.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.util.CollectionUtils;

class ItemNameGetter implements CollectionUtils.KeyExtractor<CardAdapter.CardItem, String> {
    final IRSelectFragment fragment;

    ItemNameGetter(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String get(CardAdapter.CardItem item) {
        return item.title;
    }
}
