/*
 * Polls the activity for discovered servers on SearchFragment's handler and chooses the next step
 * once any appear.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.dorronex.v3.backend.core.RemoteEntry;

class RemoteDiscoveryRunnable implements Runnable {
    final SearchFragment owner;

    RemoteDiscoveryRunnable(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RemoteEntry[] remotes = owner.activity.getServers();

        // With none found, it reposts itself one second later; only SearchFragment's timeout task,
        // posted separately, ends the wait by showing the trouble step.
        if (remotes.length == 0) {
            owner.handler.postDelayed(owner.discoverTask, 1000);
            return;
        }
        // The timeout is cancelled as soon as results exist, so it cannot send the flow to the
        // trouble step while a server is being chosen.
        owner.handler.removeCallbacks(owner.timeoutTask);
        // A single server is selected without asking; two or more open a single-choice dialog with
        // nothing preselected (-1), and cancelling that dialog leads to the trouble step.
        if (remotes.length == 1) {
            owner.activity.selectServer(remotes[0]);
            owner.activity.showConnectedStep();
        } else {
            ArrayAdapter<RemoteEntry> options = new RemoteChoiceAdapter(this,
                    owner.activity, android.R.layout.simple_list_item_2, android.R.id.text1, remotes);
            new AlertDialog.Builder(owner.activity)
                    .setSingleChoiceItems(options, -1, new RemoteChoiceListener(this, remotes))
                    .setOnCancelListener(new ScanCancelListener(this))
                    .show();
        }
    }
}
