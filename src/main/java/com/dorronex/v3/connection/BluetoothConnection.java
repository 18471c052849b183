package com.dorronex.v3.connection;

import java.util.UUID;

/**
 * The Bluetooth side of the connection: servers listen on the Serial Port Profile service, which
 * BluetoothHelper probes to tell reachable paired devices.
 */
public class BluetoothConnection {
    /**
     * The standard Serial Port Profile (SPP) service UUID.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
