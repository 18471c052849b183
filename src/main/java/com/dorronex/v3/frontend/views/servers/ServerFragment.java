package com.dorronex.v3.frontend.views.servers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.bluetooth.BluetoothDeviceInfo;
import com.dorronex.v3.actions.bluetooth.BluetoothHelper;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.NetworkUtils;
import app.core.AppPrefs;
import app.sensors.ServerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main fragment for server details editing
 *
 * @see androidx.fragment.app.Fragment
 * @see android.view.View.OnClickListener
 */
public class ServerFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * Extra holding the index of the server to edit
     */
    public static String INDEX_EXTRA = "Index";
    /**
     * tcpNameField for server name
     */
    private EditText tcpNameField;
    /**
     * tcpHostField for server host specification
     */
    private EditText tcpHostField;
    /**
     * passwordField for password
     */
    private EditText passwordField;
    /**
     * clientSpinner for connection type
     */
    private Spinner clientSpinner;
    /**
     * bluetoothHostSpinner for server bluetooth host
     */
    private Spinner bluetoothHostSpinner;
    /**
     * tcpPortField for server tcpPortField
     */
    private EditText tcpPortField;
    /**
     * usernameField for username of server
     */
    private EditText usernameField;
    /**
     * udpPortField for server udpPortField
     */
    private EditText udpPortField;
    /**
     * Index of the server to be edited
     */
    private int serverIndex = -1;
    /**
     * The current activity this fragment uses
     */
    private Activity activity;

    /**
     * The MAC address of the device
     */
    private EditText tcpMacField;

    /**
     * The WAN field
     */
    private EditText wanField;

    /**
     * Bluetooth names
     */
    final ArrayList<CharSequence> bluetoothNames = new ArrayList<CharSequence>();

    /**
     * Bluetooth addresses
     */
    private final ArrayList<String> bluetoothAddresses = new ArrayList<String>();

    /**
     * The root view
     */
    private View rootView;

    /**
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override
    public void onResume() {

        super.onResume();

        final Intent intent = activity.getIntent();

        // Only the presence of the Index extra decides between the edit and add events, not its
        // value.
        if (intent.hasExtra(INDEX_EXTRA)) {
            // Edit
            Analytics.track(activity, AnalyticsEvent.SERVER_EDIT);
        } else {
            // Add
            Analytics.track(activity, AnalyticsEvent.SERVER_ADD);
        }
    }

    /**
     * @see androidx.fragment.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so unlisted menu items are consumed as well.
        switch (item.getItemId()) {
            case R.id.menu_cancel:
                activity.finish();
                break;

            case R.id.menu_save:
                saveServer();
                break;
        }
        return true;
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                activity.finish();
                break;

            case R.id.save:
                saveServer();
                break;
        }
    }

    /**
     * Generation of remote entry based on form data
     *
     * @return The created RemoteEntry
     */
    public RemoteEntry buildServer() {
        RemoteEntry entry = new RemoteEntry();

        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();

        // Password

        if (username.equals("")) {
            // entry.port carries the credentials: the password alone, or "user:password" when a
            // username is set. For example, "admin" and "x" give "admin:x".
            entry.port = password;
        } else {
            entry.port = username + ":" + password;
        }

        final int clientIndex = clientSpinner.getSelectedItemPosition();

        // Spinner positions follow pref_client_entries: 0 is TCP and 1 is Bluetooth. Any other
        // position returns an entry with host, label and path unset.
        switch (clientIndex) {
            case 0:
                // TCP

                // Host
                entry.host = tcpNameField.getText().toString();

                // An empty name is stored as "Unnamed"; a name made only of spaces is kept as
                // typed.
                if (entry.host.equalsIgnoreCase(""))
                    entry.host = "Unnamed";

                entry.label = "tcp";
                entry.path = tcpHostField.getText().toString() + ":"
                        + tcpPortField.getText().toString() + ","
                        + udpPortField.getText().toString();
                // token holds the MAC text and extra holds the WAN text, both as typed.
                entry.token = tcpMacField.getText().toString();
                entry.extra = wanField.getText().toString();
                break;

            case 1:
                // Bluetooth
                int btIndex = bluetoothHostSpinner.getSelectedItemPosition();

                // The position is -1 when nothing is selected, for example with no paired devices.
                // Returning null then tells saveServer not to save.
                if (btIndex > -1) {
                    // Names and addresses are parallel lists filled together, so one index selects
                    // both.
                    entry.host = bluetoothNames.get(btIndex).toString();
                    entry.label = "bt";
                    entry.path = bluetoothAddresses.get(btIndex);
                } else {
                    AppHelper.showToastRes(activity, R.string.conn_error_bt_no_selected, false);
                    return null;
                }
                break;
        }

        return entry;
    }

    /**
     * Saves this server (index -1 adds, else replaces)
     * Finishes activity after save
     */
    public void saveServer() {
        // serverIndex is -1 for a new server; otherwise it is the saved position to replace, read
        // from the Index extra when the view is created.
        if (serverIndex == -1) {
            RemoteEntry entry = buildServer();

            // A null entry means buildServer has already shown an error, so the form stays open.
            if (entry != null) {
                // Add
                ServerManager.addServer(activity, entry, true);
                activity.finish();
            }

        } else {
            // Update
            RemoteEntry entry = buildServer();

            if (entry != null) {
                ServerManager.replaceServer(activity, serverIndex, entry, true);
                activity.finish();
            }
        }
    }

    /**
     * @param activity Context
     * @see androidx.fragment.app.Fragment#onAttach(android.content.Context)
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Keeps the activity from getActivity() rather than the passed context; the other methods use this
        // field.
        this.activity = getActivity();

        this.activity.setTitle(R.string.title_servers);

        setHasOptionsMenu(true);
    }

    public void populateForm(RemoteEntry server) {
        // Password
        passwordField.setText(server.port);

        // Any label other than "tcp" is treated as Bluetooth.
        if (server.label.equals("tcp")) {

            // TCP
            clientSpinner.setSelection(0);

            // Host
            tcpNameField.setText(server.host);

            // Server data
            String pair = server.path;

            // IP address
            tcpHostField.setText(NetworkUtils.getHostPart(pair, "127.0.0.1"));

            // Ports
            int[] ports = NetworkUtils.parseIntPair(pair, 9512, 9512);

            tcpPortField.setText(Integer.toString(ports[0]));
            udpPortField.setText(Integer.toString(ports[1]));

            tcpMacField.setText(server.token);
            wanField.setText(server.extra);


        } else {
            // Bluetooth
            clientSpinner.setSelection(1);

            // Get position
            for (int i = 0; i < bluetoothNames.size(); i++) {
                // Matches the saved name against the current paired devices only, not the address.
                // If nothing matches, the spinner keeps its default position.
                if (bluetoothNames.get(i).equals(server.host)) {
                    bluetoothHostSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Build the view hierarchy
     *
     * @return the root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        // The container is cleared first, and inflate is called with attachToRoot false so that
        // the returned view is attached by the caller.
        if (container != null)
            container.removeAllViews();

        rootView = inflater.inflate(R.layout.server_fragment, container,
                false);

        // This relies on the activity stored in onAttach(Context), so that method must run before this
        // one.
        final Activity activity = this.activity;

        // Header views

        final View tcp = rootView.findViewById(R.id.tcp);
        final View bluetooth = rootView.findViewById(R.id.bluetooth);

        // Connection type

        clientSpinner = (Spinner) rootView.findViewById(R.id.client);
        final ArrayAdapter<CharSequence> sTypes = ArrayAdapter
                .createFromResource(activity,
                        R.array.pref_client_entries,
                        android.R.layout.simple_spinner_item);
        sTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setAdapter(sTypes);

        // Bluetooth view

        for (BluetoothDeviceInfo bluetoothDeviceInfo : BluetoothHelper.getPairedDevices(activity)) {
            bluetoothNames.add(bluetoothDeviceInfo.name);
            bluetoothAddresses.add(bluetoothDeviceInfo.address.toString());
        }

        bluetoothHostSpinner = (Spinner) rootView.findViewById(R.id.bluetooth_host);

        // The adapter is built on bluetoothNames itself, so spinner positions are valid indexes
        // into bluetoothAddresses.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                activity, android.R.layout.simple_spinner_item,
                bluetoothNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bluetoothHostSpinner.setAdapter(adapter);

        // Toggle panels by connection type
        clientSpinner
                .setOnItemSelectedListener(new ServerTypeListener(this, tcp, bluetooth, activity));

        // Binding of view objects

        tcpHostField = (EditText) rootView.findViewById(R.id.tcp_host);
        tcpNameField = (EditText) rootView.findViewById(R.id.tcp_name);
        tcpPortField = (EditText) rootView.findViewById(R.id.tcp_port);
        tcpMacField = (EditText) rootView.findViewById(R.id.tcp_mac);

        passwordField = (EditText) rootView.findViewById(R.id.password);
        udpPortField = (EditText) rootView.findViewById(R.id.udp_port);
        usernameField = (EditText) rootView.findViewById(R.id.username);
        wanField = (EditText) rootView.findViewById(R.id.wan);

        // Get the server index
        serverIndex = this.activity.getIntent().getIntExtra(INDEX_EXTRA, -1);

        // Only a non-negative index edits. The index must be valid for the saved host list,
        // because List.get throws otherwise.
        if (serverIndex > -1) {
            // Edit an existing server, populate information in form

            List<RemoteEntry> remoteEntries = AppPrefs.getHosts(this.activity);

            final RemoteEntry server = remoteEntries.get(serverIndex);
            // Runs after every field and both spinner adapters are set, because populateForm
            // writes text and selects spinner positions.
            populateForm(server);
        }

        return rootView;
    }

    /**
     * This is the method that should create the menu.
     *
     * @param menu     the menu
     * @param inflater the inflater to use for inflating the menu
     * @see androidx.fragment.app.Fragment#onCreateOptionsMenu(android.view.Menu, MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.server, menu);
    }
}
