package com.dorronex.v3.connection;

/**
 * Callbacks of a Connection, made on its own threads. onDisconnected ends an attempt that never
 * connected; onConnectionLost ends one that had.
 */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

    void onConnectionLost();

    void onPacketReceived(Frame frame);

    void onStatusChanged(int current, int expected);
}
