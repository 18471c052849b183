/*
 * Keeps a remote only when its Hidden flag is not true and its ID is absent from the given id set.
 * A null Hidden flag counts as visible.
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.CollectionUtils;

import java.util.Set;

class HiddenFilter implements CollectionUtils.Predicate<Remote> {
    final NewSelectFragment fragment;
    final Set hiddenIds;

    HiddenFilter(NewSelectFragment fragment, Set hiddenIds) {
        this.fragment = fragment;
        this.hiddenIds = hiddenIds;
    }

    @Override
    public boolean test(Remote remote) {
        return !(remote.Hidden != null && remote.Hidden) && !this.hiddenIds.contains(remote.ID);
    }
}
