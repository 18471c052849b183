/*
 * Orders remotes alphabetically by Name, ignoring letter case.
 */
package com.dorronex.v3.frontend.views.remotes;

import com.dorronex.v3.backend.data.Remote;

import java.util.Comparator;

class NameComparator implements Comparator<Remote>
{
    final RemoteListFragment fragment;

    NameComparator(RemoteListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int compare(Remote a, Remote b)
    {
        // Lowercasing both names first puts "alpha" before "Beta", whereas a raw comparison would
        // put uppercase first.
        return a.Name.toLowerCase().compareTo(b.Name.toLowerCase());
    }
}
