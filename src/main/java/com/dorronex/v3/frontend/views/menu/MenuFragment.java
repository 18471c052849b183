/*
 * Fills the end drawer list with the remotes reported by the backend connection, one row for each
 * remote that the license allows and the user has chosen. The connector binds in onResume and
 * unbinds in onPause. When the backend attaches, and whenever the remote list, the connection
 * status or a bus event changes, refresh() rebuilds the rows through onItemsLoaded. Tapping a row
 * hands the remote to the main activity, and an empty result becomes a single row that leads to
 * preferences.
 */
package com.dorronex.v3.frontend.views.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.core.AppPrefs;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.list.ListFragment;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.RemoteIcons;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.RemoteListUpdatedEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends ListFragment implements
        BackendObserver,
        BackendListener {

    /**
     * The host activity is cast in onAttach, and the row listeners use it to switch remotes and
     * close the end drawer.
     */
    MainActivity mainActivity;
    private BackendConnector backendConnection;
    /**
     * Stays null until the first attach, and onBackendDetached leaves it in place; while it is
     * null, onItemsLoaded lists no remotes.
     */
    private BackendConnection backend;

    public MenuFragment() {
        super(R.layout.menu_fragment);
    }

    @Override
    public void onBackendAttached(BackendConnection backend) {
        this.backend = backend;
        refresh();
    }

    @Override
    public void onBackendDetached(BackendConnection backend) {

    }

    /**
     * Keyed by remote ID and created in onStart(). A null value records a remote without an icon so it
     * is not decoded again. Entries persist until onStart() creates a new map.
     */
    private HashMap<String, Drawable> iconCache;

    @com.squareup.otto.Subscribe
    public void onRemoteListUpdated(RemoteListUpdatedEvent evt) {
        // Refreshing is skipped when getActivity() is null or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        backendConnection.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause limits the backend connection to the time the
        // fragment is resumed; this fragment is passed as both observer and listener.
        backendConnection.bind(this, this);
    }

    @Override
    public void OnAuthenticate(boolean success) {

    }

    @Override
    public void OnHandshake(boolean success) {

    }

    @Override
    public void OnAction(String remoteID, Action a) {

    }

    @Override
    public void OnLayout(String remoteID, Layout l) {

    }

    @Override
    public void OnState(String remoteID, Layout l) {

    }

    @Override
    public void OnProgress(String remoteID, int done, int total) {

    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes) {
        refresh();
    }

    @Override
    public void OnStatusChanged(boolean connected) {
        refresh();
    }

    @Override
    public void OnReceived(Packet pack) {

    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Registering on the shared bus in onCreate lets onRemoteListUpdated receive events until
        // onDestroy unregisters the fragment.
        SharedHolder.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start creates a fresh cache, so icons are decoded again after the fragment was
        // stopped.
        iconCache = new HashMap<>();
        getListView().setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The cast requires the host to be MainActivity. The connector is built here so that it
        // exists before onResume binds it.
        mainActivity = (MainActivity) activity;
        backendConnection = new BackendConnector(mainActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedHolder.getInstance().unregister(this);
    }

    @Override
    public void onItemsLoaded(ArrayList<RowItem> items) {
        // Rows are rebuilt from scratch every time, so the list passed in is emptied first.
        items.clear();

        BackendConnection backend = this.backend;
        if (backend != null) {
            ArrayList<Remote> remotes = backend.getRemotes();

            if (remotes != null) {
                for (Remote i : remotes) {
                    // A remote is skipped if the license disallows its ID, if Hidden is true (a
                    // null Hidden counts as shown), or if its ID is not in the user's
                    // switch-remotes preference.
                    if (!LicenseManager.isAllowed(mainActivity, i.ID)) {
                        continue;
                    }
                    Boolean hidden = i.Hidden;
                    if (hidden != null && hidden) {
                        continue;
                    }
                    if (!AppPrefs.getSwitchRemotes(mainActivity).contains(i.ID)) {
                        continue;
                    }

                    ListItem item = new ListItem(R.layout.super_menu_item);
                    item.setTitle(i.Name);
                    item.setClickListener(new RemoteSelectListener(this, i));

                    // Each ID is decoded only once. A remote with a null Icon stores null, so
                    // containsKey stays true and later passes go straight to the default icon
                    // background.
                    if (!iconCache.containsKey(i.ID)) {
                        if (i.Icon != null) {
                            iconCache.put(i.ID, RemoteIcons.decodeDrawable(getActivity(), i.Icon));
                        } else {
                            iconCache.put(i.ID, null);
                        }
                    }
                    Drawable d = iconCache.get(i.ID);
                    if (d != null) {
                        item.setIconDrawable(d);
                    } else {
                        item.setIconBackgroundRes(R.drawable.icon_remote_no_icon_dark);
                    }

                    items.add(item);
                }
            }
        }

        // With no rows, for example when there is no backend yet or every remote was filtered out,
        // a single placeholder row opens preferences instead.
        if (items.size() == 0) {
            ListItem item = ListItems.createMenuItem();
            item.setTitleRes(R.string.remotes_none_added);
            item.setClickListener(new OpenPreferencesListener(this));
            items.add(item);
        }
    }
}
