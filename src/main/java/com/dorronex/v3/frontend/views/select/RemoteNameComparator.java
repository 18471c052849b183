/*
 * Orders remotes that pass the license check before locked ones, and within each group by name
 * ignoring case. For example, unlocked "Zeta" comes before locked "Apps", while unlocked "b" and
 * "A" sort as "A", "b".
 */
package com.dorronex.v3.frontend.views.select;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.license.LicenseManager;

import java.util.Comparator;

class RemoteNameComparator implements Comparator<Remote> {
    final NewSelectFragment fragment;

    RemoteNameComparator(NewSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Remote lhs, Remote rhs) {
        boolean lhsLocked = !LicenseManager.isAllowed(this.fragment.context, lhs.ID);
        boolean rhsLocked = !LicenseManager.isAllowed(this.fragment.context, rhs.ID);
        if (lhsLocked == rhsLocked) {
            return lhs.Name.toLowerCase().compareTo(rhs.Name.toLowerCase());
        }
        return lhsLocked ? 1 : -1;
    }
}
