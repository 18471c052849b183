/*
 * Sends one buffer as a UDP datagram on the sender handler thread. The packet carries no address,
 * so it goes to the peer set by connectDatagram. A failure is only logged.
 */
package com.dorronex.v3.connection;

import app.core.ErrorLog;

import com.Calsanex.RemoteIR.R;

import java.net.DatagramPacket;

class SendPacketTask implements Runnable {

    final SocketConnector.ReceiverThread thread;
    final byte[] data;

    SendPacketTask(SocketConnector.ReceiverThread thread, byte[] data) {

        this.thread = thread;
        this.data = data;
    }

    @Override
    public void run() {
        try{
            DatagramPacket packet = new DatagramPacket(data, data.length);
            thread.datagramSocket.send(packet);
        } catch(Exception x) {
            ErrorLog.logResource(thread.connector.context, R.string.conn_error_wifi_error);
        }
    }
}
