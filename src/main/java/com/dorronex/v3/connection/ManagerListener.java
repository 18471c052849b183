package com.dorronex.v3.connection;

import com.dorronex.v3.backend.data.Packet;

/**
 * Callbacks of ConnectionManager, made on the manager's Handler.
 */
public interface ManagerListener {

    void onConnectionChanged(boolean connected);

    void onConnectionLost();

    void onPacketReceived(Packet packet);

    void onStatusChanged(int current, int expected);
}
