/*
 * Shows the server-form panel that matches the connection-type spinner: position 0 shows the TCP
 * panel and position 1 the Bluetooth panel, hiding the other one. Any other position hides both
 * panels.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.util.AppHelper;

class ServerTypeListener implements AdapterView.OnItemSelectedListener {


    final ServerFragment fragment;
    final View tcpPanel;
    final View bluetoothPanel;
    final Context context;

    ServerTypeListener(final ServerFragment fragment, View tcpPanel, View bluetoothPanel, Context context) {
        this.fragment = fragment;
        this.tcpPanel = tcpPanel;
        this.bluetoothPanel = bluetoothPanel;
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        tcpPanel.setVisibility(i == 0 ? View.VISIBLE : View.GONE);

        bluetoothPanel.setVisibility(i == 1 ? View.VISIBLE
                : View.GONE);

        // Show bluetooth warning if no paired devices
        if (i == 1 && fragment.bluetoothNames.size() == 0) {
            AppHelper.showToastRes(context, R.string.conn_error_bt_no_paired,
                    true);
        }
    }

    /**
     * When the selection clears, both panels keep their current visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing to do
    }

}
