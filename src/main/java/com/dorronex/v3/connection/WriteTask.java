/*
 * Writes one buffer to the TCP output stream on the sender handler thread. A failed write,
 * including one on a null stream, is only logged; it does not call connectionLost.
 */
package com.dorronex.v3.connection;

import app.core.ErrorLog;

import com.Calsanex.RemoteIR.R;

class WriteTask implements Runnable {
    final SocketConnector.ReceiverThread thread;
    final byte[] data;

    WriteTask(SocketConnector.ReceiverThread thread, byte[] data) {
        this.thread = thread;
        this.data = data;
    }

    @Override
    public void run() {
        try{
            thread.output.write(data);
        } catch(Exception x) {
            ErrorLog.logResource(thread.connector.context, R.string.conn_error_wifi_error);
        }
    }
}
