/*
 * Decides what the scan step does with the current discovery results. If an IR device already
 * exists the scan finishes. With no servers it schedules the fragment's start-delay runnable after
 * one second, and with one server it selects and commits that server. With several it shows a
 * single-choice dialog whose select and cancel listeners take over the flow.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.app.AlertDialog;
import android.util.Log;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.frontend.ir.IrControllerHolder;

class ServerLookupRunnable implements Runnable {
    final ScanFragment activity;

    ServerLookupRunnable(ScanFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IrController irController = IrControllerHolder.getInstance(activity.activity);
        // Snapshot of the servers found so far; servers discovered later are only seen on a later
        // run.
        RemoteEntry[] servers = activity.activity.getServers();
        if (irController.hasDevices()) {
            activity.finishScan();
        }
        else if (servers.length == 0) {
            activity.handler.postDelayed(activity.startDelayRunnable, 1000);
        }
        else if (servers.length == 1) {
            // Automatically connect since there is
            // only one option
            activity.activity.setSelectedServer(servers[0], true);
            Log.i(ScanFragment.TAG, "Found single server, auto-connecting...");
        }
        else {
            Log.i(ScanFragment.TAG, "Found multiple servers, prompt...");

            ServerListAdapter serverAdapter = new ServerListAdapter(this, activity.activity,
                    android.R.layout.simple_list_item_2, android.R.id.text1, servers);

            // Cancel timeout if showing dialog
            activity.handler.removeCallbacks(activity.timeoutRunnable);
            // The timeout was removed above so the trouble step cannot appear while the user
            // chooses; ServerSelectListener reposts it after a pick.
            new AlertDialog.Builder(activity.activity)
                    .setTitle(R.string.title_server)
                    .setSingleChoiceItems(serverAdapter, -1, new ServerSelectListener(this, servers))
                    .setOnCancelListener(new ServerCancelListener(this))
                    .show();

        }
    }
}
