/*
 * Orders RemoteOrder entries by their second value, largest first.
 */
package com.dorronex.v3.frontend.views.remotes;

import java.util.Comparator;

class DescendingCountComparator implements Comparator<RemoteListFragment.RemoteOrder>
{
    final RemoteListFragment fragment;

    DescendingCountComparator(RemoteListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int compare(RemoteListFragment.RemoteOrder a, RemoteListFragment.RemoteOrder b)
    {
        // Example: a.second 3 and b.second 7 give 4, which is positive, so b sorts before a.
        return b.second - a.second;
    }
}
