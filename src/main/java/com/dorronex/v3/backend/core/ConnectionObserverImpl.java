/*
 * Receives connection events from the connection manager and turns them into BackendService state.
 * It updates state, forwards status, packets and progress to the service's connector, and
 * schedules the next alarm. On connect the alarm is set to 60 and nextRetryDelay(true) is called
 * without using its result. On a failed connect the alarm takes nextRetryDelay(false) and
 * startAlive runs.
 */
package com.dorronex.v3.backend.core;

import android.content.Context;
import android.os.PowerManager;

import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.connection.ManagerListener;

class ConnectionObserverImpl implements ManagerListener {
    final BackendService service;

    ConnectionObserverImpl(BackendService backendService) {
        this.service = backendService;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // scheduleAlarm(60) uses the same value KeepAliveReceiver passes when it reschedules while
        // connected.
        if (connected) {
            this.service.state = ConnectionState.CONNECTED;
            this.service.connector.onStatusChanged(true);
            this.service.scheduleAlarm(60);
            this.service.nextRetryDelay(true);
            return;
        }
        // A failed connect is recorded as NOTCONNECTED_UNKNOWNREASON; onConnectionLost below
        // leaves state unchanged.
        this.service.state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
        this.service.connector.onStatusChanged(false);
        this.service.scheduleAlarm(this.service.nextRetryDelay(false));
        this.service.startAlive();
    }

    @Override
    public void onConnectionLost() {
        // The partial wake lock is held until the retry alarm is set. A lost connection uses
        // nextRetryDelay(true), unlike a failed attempt.
        PowerManager.WakeLock newWakeLock = ((PowerManager) this.service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UrComServiceWakeLock");
        newWakeLock.acquire();
        this.service.connector.onStatusChanged(false);
        this.service.scheduleAlarm(this.service.nextRetryDelay(true));
        newWakeLock.release();
    }

    @Override
    public void onPacketReceived(Packet packet) {
        this.service.connector.receivePacket(packet);
    }

    @Override
    public void onStatusChanged(int current, int expected) {
        this.service.connector.onDownloadProgress(current, expected);
    }
}
