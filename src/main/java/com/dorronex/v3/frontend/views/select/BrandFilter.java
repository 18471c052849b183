/*
 * Accepts a remote when the fragment's category check passes for the stored category, and either
 * its brand tag equals the stored brand ignoring case or the stored brand is "Other" and the
 * remote's brand tag is empty.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

class BrandFilter implements CollectionUtils.Predicate<Remote> {
    final IRSelectFragment fragment;
    final String brand;
    final String category;

    BrandFilter(IRSelectFragment fragment, String brand, String category) {
        this.fragment = fragment;
        this.brand = brand;
        this.category = category;
    }

    @Override
    public boolean test(Remote remote) {
        boolean sameBrand = this.brand.equalsIgnoreCase(remote.Tags.Brand);
        boolean isOther = this.brand.equalsIgnoreCase("Other") && remote.Tags.Brand.isEmpty();
        return this.fragment.matchesCategory(remote, this.category) && (sameBrand || isOther);
    }
}
