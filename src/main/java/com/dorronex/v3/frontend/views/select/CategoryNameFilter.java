/*
 * Accepts a remote when NewSelectFragment.matchesCategory places it in the stored category id.
 * filterRemotes uses it to narrow the visible remotes to the chosen category.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class CategoryNameFilter implements CollectionUtils.Predicate<Remote> {
    final NewSelectFragment fragment;
    final String category;

    CategoryNameFilter(NewSelectFragment fragment, String category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public boolean test(Remote remote) {
        return this.fragment.matchesCategory(remote, this.category);
    }
}
