/*
 * Broadcast receiver that shuts the backend down. It calls stop on the service before stopSelf, so
 * the service's own teardown runs before Android is asked to stop it.
 */
package com.dorronex.v3.backend.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DieReceiver extends BroadcastReceiver {
    final BackendService service;

    DieReceiver(BackendService backendService) {
        this.service = backendService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("BackendService", "die");
        this.service.stop();
        this.service.stopSelf();
    }
}
