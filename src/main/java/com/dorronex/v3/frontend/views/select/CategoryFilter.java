/*
 * Predicate that accepts a remote when IRSelectFragment.matchesCategory returns true for it and
 * the category string given at construction.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class CategoryFilter implements CollectionUtils.Predicate<Remote> {
    final IRSelectFragment fragment;
    final String category;

    CategoryFilter(IRSelectFragment fragment, String category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public boolean test(Remote remote) {
        return this.fragment.matchesCategory(remote, this.category);
    }
}
