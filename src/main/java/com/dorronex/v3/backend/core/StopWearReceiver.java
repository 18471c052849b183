/*
 * Broadcast receiver that stops the backend service with stopSelf, then stops WearHandheldService
 * through its static stop helper using the receiver's context.
 */
package com.dorronex.v3.backend.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorronex.v3.wear.WearHandheldService;

class StopWearReceiver extends BroadcastReceiver {
    final BackendService service;

    StopWearReceiver(BackendService backendService) {
        this.service = backendService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.service.stopSelf();
        WearHandheldService.stop(context);
    }
}
