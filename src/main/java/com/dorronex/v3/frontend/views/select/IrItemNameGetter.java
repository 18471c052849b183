/*
 * Returns a card's title unchanged as its key for CollectionUtils calls that take a KeyExtractor.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.util.CollectionUtils;

class IrItemNameGetter implements CollectionUtils.KeyExtractor<CardAdapter.CardItem, String> {
    final IRSelectFragment fragment;

    IrItemNameGetter(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String get(CardAdapter.CardItem remote) {
        return remote.title;
    }
}
