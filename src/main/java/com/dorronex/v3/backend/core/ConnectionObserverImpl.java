package com.dorronex.v3.backend.core;

import android.os.PowerManager;

import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.connection.ManagerListener;

class ConnectionObserverImpl implements ManagerListener {
    final BackendService service;

    ConnectionObserverImpl(BackendService backendService) {
        this.service = backendService;
    }

    @Override // com.dorronex.v3.connection.ManagerListener
    public void onConnectionChanged(boolean z) {
        // On connect the alarm is rearmed for 60, and nextRetryDelay(true) is called with its
        // result discarded.
        if (z) {
            this.service.state = ConnectionState.CONNECTED;
            this.service.connector.onStatusChanged(true);
            this.service.scheduleAlarm(60);
            this.service.nextRetryDelay(true);
            return;
        }
        // A failed attempt waits nextRetryDelay(false) before the next try and also calls
        // startAlive().
        this.service.state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
        this.service.connector.onStatusChanged(false);
        this.service.scheduleAlarm(this.service.nextRetryDelay(false));
        this.service.startAlive();
    }

    @Override // com.dorronex.v3.connection.ManagerListener
    public void onConnectionLost() {
        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, held until the retry alarm is set. A lost
        // connection uses nextRetryDelay(true), unlike a failed attempt.
        PowerManager.WakeLock newWakeLock = ((PowerManager) this.service.getSystemService("power")).newWakeLock(1, "UrComServiceWakeLock");
        newWakeLock.acquire();
        this.service.connector.onStatusChanged(false);
        this.service.scheduleAlarm(this.service.nextRetryDelay(true));
        newWakeLock.release();
    }

    @Override // com.dorronex.v3.connection.ManagerListener
    public void onPacketReceived(Packet packet) {
        this.service.connector.receivePacket(packet);
    }

    @Override // com.dorronex.v3.connection.ManagerListener
    public void onStatusChanged(int i, int i2) {
        this.service.connector.onDownloadProgress(i, i2);
    }
}
