/*
 * Handles the periodic alarm broadcast while holding a partial wake lock, so the device stays
 * awake until the work is queued. When connected, it sends a packet with only KeepAlive set and
 * calls scheduleAlarm(60) for the next round. Otherwise it asks the service to connect.
 */
package com.dorronex.v3.backend.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dorronex.v3.backend.data.Packet;

class KeepAliveReceiver extends BroadcastReceiver {
    final BackendService service;

    KeepAliveReceiver(BackendService backendService) {
        this.service = backendService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock newWakeLock = ((PowerManager) this.service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UrComServiceWakeLock");
        newWakeLock.acquire();
        if (this.service.isConnected()) {
            Packet packet = new Packet();
            packet.KeepAlive = true;
            this.service.sendPacket(packet, false, false);
            this.service.scheduleAlarm(60);
        } else {
            this.service.connect();
        }
        newWakeLock.release();
    }
}
