/*
 * Writes its three lists to preferences when clicked, then asks the fragment to reload remotes.
 * The list named remotes goes to setSelectedRemotes, icons goes to setRecentRemotes and settings
 * goes to setMostUsedRemotes.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.view.View;

import java.util.List;

import app.core.AppPrefs;

class SaveClickListener implements View.OnClickListener
{
    final RemoteListFragment fragment;
    final List settings;
    final List icons;
    final List remotes;

    SaveClickListener(RemoteListFragment fragment, List remotes, List icons, List settings)
    {
        this.fragment = fragment;
        this.remotes = remotes;
        this.icons = icons;
        this.settings = settings;
    }

    @Override
    public void onClick(View v)
    {
        // The preferences are written before reloadRemotes runs, so the reload sees the new
        // values.
        AppPrefs.setSelectedRemotes(fragment.activity, remotes);
        AppPrefs.setRecentRemotes(fragment.activity, icons);
        AppPrefs.setMostUsedRemotes(fragment.activity, settings);
        fragment.reloadRemotes();
    }
}
