package com.dorronex.v3.frontend.views.servers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.bluetooth.BluetoothDeviceInfo;
import com.dorronex.v3.actions.bluetooth.BluetoothHelper;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.list.EmptyListItem;
import com.dorronex.v3.frontend.list.ListFragment;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RadioGroupManager;
import com.dorronex.v3.frontend.list.RowItem;
import com.dorronex.v3.frontend.list.TextRowItem;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ServersListUpdatedEvent;
import app.core.AppPrefs;
import app.shared.state.SharedState;
import app.remote.BroadcastDiscovery;
import app.sensors.ServerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main fragment for servers
 *
 * @see ListFragment
 * @see BroadcastDiscovery.Listener
 */
public class ServersFragment extends ListFragment implements BroadcastDiscovery.Listener {

    View emptyView = null;

    /**
     * The handler to run on
     */
    Handler handler;

    int selectedPosition = 0;

    /**
     * The broadcast server listener
     */
    BroadcastDiscovery discoveryScanner;

    /**
     * List for discovered servers
     */
    private ArrayList<RemoteEntry> foundServers;

    ActionMode.Callback actionModeCallback = new ServersActionModeCallback(this);

    ActionMode actionMode;

    /**
     * The activity where the fragment is added to
     */
    Activity activity;

    /**
     * Task started on resume and removed on pause
     */
    Runnable refreshTask = new PeriodicRefreshTask(this);

    public ServersFragment() {
        super(R.layout.list_fragment);
    }

    /**
     * Shows a multi selection dialog to delete servers
     */
    private void showRemoveDialog() {
        final CharSequence[] items = ServerManager.getServerNames(activity);
        // One flag per server name, in the same order. The selection listener sets the flags and
        // the delete listener reads them.
        final boolean[] removed = new boolean[items.length];

        // Select which items to remove dialog

        new AlertDialog.Builder(activity)
                .setTitle(R.string.servers_remove_title)
                .setMultiChoiceItems(items, null, new SelectionChangeListener(this, removed))
                .setNeutralButton(R.string.button_ok, new DeleteSelectedClickListener(this,
                        removed)).show();
    }

    /**
     * Posts a server change event
     */
    final void postRefresh() {
        SharedState sharedHolder;
        sharedHolder = SharedHolder.getInstance();
        sharedHolder.post(new ServersListUpdatedEvent());
    }

    /**
     * @see ListFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        // The refresh task and discovery are stopped while paused so that no refreshes or server
        // callbacks run; onResume() starts both again.
        handler.removeCallbacks(refreshTask);

        discoveryScanner.stop();
    }

    /**
     * Called when resumed
     *
     * @see ListFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        Analytics.track(activity, AnalyticsEvent.SERVERS);

        registerForContextMenu(this.getListView());

        discoveryScanner.start();
        // The found list is rebuilt on each resume and seeded with the currently paired Bluetooth
        // devices.
        foundServers = new ArrayList<RemoteEntry>();

        for (final BluetoothDeviceInfo bluetoothDeviceInfo : BluetoothHelper
                .getPairedDevices(activity)) {
            // Each paired device becomes an entry built from its name, the "bt" label string and
            // its address.
            final RemoteEntry entry = new RemoteEntry(
                    bluetoothDeviceInfo.name.toString(), "", "bt",
                    bluetoothDeviceInfo.address.toString(), "", "");
            foundServers.add(entry);
        }

        refresh();
        // Runs the refresh task once directly; onPause() removes any copy posted to handler.
        refreshTask.run();
    }

    /**
     * This creates discovery client and listener
     *
     * @see ListFragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // onResume() and onPause() both use the scanner and the handler, so both must exist before either of
        // them runs.
        discoveryScanner = new BroadcastDiscovery(activity, true, this);
        handler = new Handler();
    }

    /**
     * Display login dialog for the selected server (if required) and log in
     *
     * @param item RemoteEntry to log in
     */
    void onServerClicked(final RemoteEntry item) {
        // Enabled entries ask for credentials in a dialog first; all others connect at once.
        if (item.enabled) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View userView = inflater.inflate(R.layout.login, null);

            // When visible is false, the username field is hidden and only the password is asked
            // for.
            if (!item.visible) {
                userView.findViewById(R.id.username).setVisibility(View.GONE);
            }

            new AlertDialog.Builder(activity).setTitle(R.string.server_login)
                    .setView(userView)
                    .setPositiveButton(R.string.button_ok, new CredentialsSaveListener(this, userView,
                            item))
                    .setNegativeButton(R.string.button_cancel, new DismissClickListener(this))
                    .show();

        } else {
            connectToServer(item);
        }
    }

    /**
     * Determines the symbol to be used for remote entry (based on label)
     */
    private int iconFor(final RemoteEntry item) {
        if (item.label.equalsIgnoreCase("bt")) {
            return R.drawable.ic_bluetooth_grey600_24dp;
        }

        return R.drawable.ic_signal_wifi_4_bar_grey600_24dp;
    }

    /**
     * Called on menu click (inflated via onCreateOptionsMenu(Menu, MenuInflater))
     *
     * @see androidx.fragment.app.Fragment#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                startActivity(new Intent(activity, ServerActivity.class));
                break;

            case R.id.menu_remove:
                showRemoveDialog();
                break;
        }
        // Returns true for every item, so unlisted menu items are consumed as well.
        return true;
    }

    /**
     * Connect to the specified server
     *
     * @param item RemoteEntry to connect
     */
    void connectToServer(RemoteEntry item) {
        // Save as active server

        ServerManager.addServer(activity, item, true);
        // The change event is posted after saving so that listeners see the new active server; the
        // list is then redrawn.
        postRefresh();

        // Update views
        refresh();
    }

    /**
     * @param activity Context
     * @see androidx.fragment.app.Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        this.activity = getActivity();

        this.activity.setTitle(R.string.title_servers);

        setHasOptionsMenu(true);
    }

    /**
     * Inflates the servers menu
     *
     * @param menu     Menu
     * @param inflater MenuInflater
     * @see androidx.fragment.app.Fragment#onCreateOptionsMenu(Menu, MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.servers, menu);
    }

    /**
     * Called when the list is being created. Add rows in this method.
     *
     * @param items RowItems (usually empty) to be filled
     */
    @Override
    public void onItemsLoaded(ArrayList<RowItem> items) {
        // Cleared first so that repeated loads rebuild every row instead of appending.
        items.clear();

        // Saved section *********************************************

        TextRowItem textRowItem = ListItems.createSection();
        textRowItem.setLabelResId(R.string.servers_saved);
        items.add(textRowItem);

        // Filter out hosts
        final List<RemoteEntry> hosts = AppPrefs.getHosts(activity);

        if (hosts.size() == 0) {
            final ListItem listItem = ListItems.createItem();
            listItem.setTitleRes(R.string.servers_none);
            listItem.setEnabled(false);
            items.add(listItem);

        } else {
            // One manager is shared by all saved rows, so their radio buttons act as a single
            // group.
            final RadioGroupManager radioGroupManager = new RadioGroupManager();

            int index = 0;

            for (RemoteEntry listedRemote : hosts) {

                // A row's radio is checked when the entry equals the current host according to
                // RemoteEntry.equals.
                boolean isCurrent = AppPrefs.getHost(activity).equals(listedRemote);

                final ListItem listItem = ListItems.createItem();
                listItem.setIconBackgroundRes(iconFor(listedRemote));
                listItem.setTitle(listedRemote.host);
                listItem.setSubtitle(listedRemote.path);
                listItem.setRadio(isCurrent);
                listItem.setIconRight();

                // Group the radio buttons
                listItem.setRadioGroup(radioGroupManager);

                listItem.setCheckedListener(new ConfirmDeleteListener(this, listedRemote));

                // index counts saved rows only, so it matches the entry's position in the hosts
                // list.
                listItem.setLongClickListener(new ServerLongClickListener(this, index));

                items.add(listItem);
                index++;
            }
        }

        // Found section *********************************************

        textRowItem = ListItems.createSection();
        textRowItem.setLabelResId(R.string.servers_found);
        items.add(textRowItem);

        final List<RemoteEntry> filteredServers = new ArrayList<RemoteEntry>();

        for (RemoteEntry availableItem : foundServers) {
            // Found servers that are already saved are hidden unless enabled; enabled ones stay
            // listed even if saved.
            if (ServerManager.containsServer(activity, availableItem) && !availableItem.enabled) {
                continue;
            }

            // Add discovered servers
            filteredServers.add(availableItem);
        }

        // An empty found section shows a disabled "searching" row instead of nothing.
        if (filteredServers.size() == 0) {
            final ListItem listItem = ListItems.createItem();
            listItem.setTitleRes(R.string.servers_searching);
            listItem.setEnabled(false);
            items.add(listItem);

        } else {
            for (RemoteEntry availableItem : filteredServers) {
                final ListItem listItem = ListItems.createItem();
                listItem.setTitle(availableItem.host);
                listItem.setSubtitle(availableItem.path);
                listItem.setIconBackgroundRes(iconFor(availableItem));

                // Add click listener
                listItem.setClickListener(new ServerUpdateListener(this,
                        availableItem));

                items.add(listItem);
            }
        }

        // Add empty view
        items.add(new EmptyListItem());
    }

    /**
     * Refresh list data on server found events
     *
     * @see BroadcastDiscovery.Listener#onRemoteFound(RemoteEntry)
     */
    @Override
    public void onRemoteFound(RemoteEntry info) {
        // contains uses RemoteEntry.equals, so a server that is announced again neither adds a row
        // nor triggers a refresh.
        if (!foundServers.contains(info)) {
            foundServers.add(info);
            refresh();
        }
    }

}
