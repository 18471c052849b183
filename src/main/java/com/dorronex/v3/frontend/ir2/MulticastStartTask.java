/*
 * Opens ITachFrontend's beacon listener: binds a MulticastSocket to the beacon port with a 20 s
 * receive timeout, joins the group, stores the socket in the driver and then reports the driver.
 */
package com.dorronex.v3.frontend.ir2;

import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

class MulticastStartTask implements Runnable {
    final ITachFrontend driver;

    MulticastStartTask(ITachFrontend driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        // Cleared first so a failed start leaves null rather than a socket from an earlier probe.
        this.driver.multicastSocket = null;
        try {
            this.driver.multicastSocket = new MulticastSocket(Integer.getInteger("remoteir.itach.beaconport", 9131));
            this.driver.multicastSocket.setSoTimeout(20000);
            // remoteir.itach.interface (e.g. "lo") keeps the group on this machine for runs and tests.
            this.driver.multicastSocket.joinGroup(new InetSocketAddress(Inet4Address.getByName(System.getProperty("remoteir.multicast", "239.255.250.250")), 0),
                    NetworkInterface.getByName(System.getProperty("remoteir.itach.interface", "")));
            // The callback fires only after the join, so discovery can rely on the socket; an
            // IOException skips it and only logs.
            if (this.driver.probeCallback != null) {
                this.driver.probeCallback.onResult(this.driver);
            }
        } catch (IOException exception) {
            Log.w(ITachFrontend.TAG, "Unable to start socket", exception);
        }
    }
}
