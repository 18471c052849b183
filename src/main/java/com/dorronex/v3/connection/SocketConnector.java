/*
 * Connection over a TCP socket (write) and a connected UDP socket (send) to the stored host.
 * connect() closes any previous attempt and starts a ConnectThread. That thread tries the address
 * from the host path and then the resolved host name, each with a five-second timeout. On success,
 * startConnection starts a ReceiverThread that splits the TCP stream into frames for the listener,
 * plus a HandlerThread on which every outgoing task runs in order. Threads check themselves
 * against the connectThread and receiverThread fields under the connector's lock, so a replaced or
 * closed thread exits without notifying the listener.
 */
package com.dorronex.v3.connection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.core.AppPrefs;
import app.core.ErrorLog;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.util.NetworkUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

public class SocketConnector implements Connection {

    final Context context;
    private final ConnectionListener listener;
    /**
     * The current attempt and the current live connection. Any thread that no longer matches these
     * fields has been superseded.
     */
    private ConnectThread connectThread;
    private ReceiverThread receiverThread;
    private SocketState state;

    /**
     * Created per connection in startConnection, and quit on close or loss.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    public SocketConnector(Context context, ConnectionListener listener) {
        this.context  = context;
        this.listener = listener;
        state = SocketState.NONE;
    }

    /**
     * Closing first leaves one attempt at most. A missing stored host throws inside the try, which
     * the catch reports as an unknown host. ports[0] is the TCP port and ports[1] the UDP port,
     * 9512 each when not given.
     */
    @Override
    public synchronized void connect() {
        close();

        String server;
        String ip;
        int[] ports;

        try {
            server = AppPrefs.getHost(context).host;
            String path = AppPrefs.getHost(context).path;
            ip = NetworkUtils.getHostPart(path, "127.0.0.1");
            ports = NetworkUtils.parseIntPair(path, 9512, 9512);
        } catch(Exception x) {
            ErrorLog.logResource(context, R.string.conn_error_unknown_host);
            notifyDisconnected();
            return;
        }

        setState(SocketState.CONNECTING);
        connectThread = new ConnectThread(server, ip, ports);
        connectThread.start();
    }

    @Override
    public synchronized SocketState getState() {
        return state;
    }

    /**
     * The thread is read under the lock and used outside it, so queuing a send does not hold the
     * connector's lock. With no live connection the buffer is dropped.
     */
    @Override
    public void send(byte[] buffer) {
        ReceiverThread t;
        synchronized(this){
             t = receiverThread;
        }
        if(t != null) {
            t.sendUdp(buffer);
        }
    }

    @Override
    public void write(byte[] buffer) {
        ReceiverThread t;
        synchronized(this){
             t = receiverThread;
        }
        if(t != null) {
            t.sendTcp(buffer);
        }
    }

    /**
     * Used by the ConnectThread when an attempt fails; the state goes back to NONE before the
     * listener hears of it.
     */
    private void notifyDisconnected() {
        setState(SocketState.NONE);
        listener.onDisconnected();
    }

    /**
     * Only the current receiver thread may report a loss. A thread ended by close() or by a newer
     * connection returns quietly. The listener is called after the lock is released.
     */
    private void connectionLost() {
        synchronized (this) {
            if(Thread.currentThread() != receiverThread) return;
            if(handlerThread != null) handlerThread.quit();
            setState(SocketState.NONE);
        }
        listener.onConnectionLost();
    }

    private void notifyConnected() {
        listener.onConnected();
    }

    private synchronized void setState(SocketState state) {
        this.state = state;
    }

    /**
     * Closing the sockets makes a blocking connect or read in those threads fail. Nulling the
     * fields turns them into stale threads that report nothing.
     */
    @Override
    public synchronized void close() {
        if(connectThread != null){
             connectThread.close();
             connectThread = null;
        }
        if(receiverThread != null){
             receiverThread.close();
             receiverThread = null;
             if(handlerThread != null) handlerThread.quit();
        }
        setState(SocketState.NONE);
    }

    /**
     * Runs under the lock from the ConnectThread, which nulls connectThread first, so this close()
     * only clears a previous receiver. The listener's onConnected is called before the state
     * becomes CONNECTED and before the receiver thread starts.
     */
    private synchronized void startConnection(Socket socket, DatagramSocket datagramSocket) {
        close();
        notifyConnected();
        setState(SocketState.CONNECTED);
        receiverThread = new ReceiverThread(socket, datagramSocket);
        receiverThread.start();

        handlerThread = new HandlerThread("SenderHandlerThread");
        handlerThread.start();
        handler= new Handler(handlerThread.getLooper());
    }


    private void receivePacket(Frame frame) {
        listener.onPacketReceived(frame);
    }


    /**
     * current is the number of bytes received so far and expected is the frame length being waited
     * for.
     */
    private void statusChanged(int current, int expected) {
        listener.onStatusChanged(current, expected);
    }

    /**
     * Owns the live socket pair. Its streams are fetched once here; a failure leaves input or
     * output null, and run and WriteTask handle that.
     */
    class ReceiverThread extends Thread {

        final SocketConnector connector = SocketConnector.this;
        private final ReceiveBuffer buffer;
        private final Socket socket;
        /**
         * Package-visible so SendPacketTask and WriteTask can reach the sockets.
         */
        final DatagramSocket datagramSocket;
        private final InputStream input;
        final OutputStream output;

        public ReceiverThread(Socket socket, final DatagramSocket datagramSocket) {

            this.datagramSocket = datagramSocket;
            this.socket = socket;
            buffer = new ReceiveBuffer(context);

            InputStream stream = null;
            try
            {
                stream = socket.getInputStream();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
            input = stream;


            OutputStream out = null;
            try
            {
                out = socket.getOutputStream();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
            output = out;
        }

        /**
         * Reads up to 4096 bytes at a time. A read of zero or -1 bytes (end of stream) counts as a
         * lost connection. A null result from extractFrames also ends the connection. With no
         * complete frame but a pending length, progress is reported. Example: 4096 of 10000 bytes
         * gives statusChanged(4096, 10000).
         */
        @Override
        public void run() {
            if( input == null){
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                connectionLost();
                return;
            }
            byte[] buf = new byte[4096];
            int bytes;
            while (true) {
                try {
                    bytes = input.read(buf);
                    if(bytes <= 0){
                        ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                        connectionLost();
                        return;
                    }

                    Thread.sleep(5);
                    // buf is reused by the next read, so only the bytes actually read are copied
                    // into the buffer.
                    buffer.append(ByteUtils.truncate(buf, bytes));
                    Vector<Frame> frames = buffer.extractFrames();
                    if(frames == null) {
                        ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                        connectionLost();
                        return;
                    }

                    if(frames.size() > 0)
                    {
                        for(Frame frame : frames)
                        {
                            statusChanged(buffer.getExpectedLength(), buffer.getExpectedLength());
                            receivePacket(frame);
                        }
                    } else {
                        if(buffer.getExpectedLength() > 0)
                        {
                            statusChanged(buffer.bufferedSize(), buffer.getExpectedLength());
                        }
                    }

                } catch (Exception e) {
                    // Closing the socket from close() makes the blocking read throw, so a
                    // deliberate close also ends here; connectionLost ignores a thread that is no
                    // longer current. An interrupt during the sleep ends here too.
                    ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                    connectionLost();
                    return;
                }
            }
        }

        /**
         * Each socket is closed in its own try, so a failure on the UDP one still closes TCP and
         * unblocks run's read.
         */
        public void close() {
            try
            {
                datagramSocket.close();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
            try
            {
                socket.close();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
        }

        /**
         * Posting to the one sender HandlerThread keeps network I/O off the caller's thread.
         * Android rejects network I/O on the main thread, and tasks run in the order they were
         * posted.
         */
        public void sendUdp(byte[] buffer) {
            handler.post(new SendPacketTask(this, buffer));
        }

        public void sendTcp(byte[] buffer) {
            handler.post(new WriteTask(this, buffer));
        }
    }


    class ConnectThread extends Thread
    {

        private final String host;
        private final String hostAddress;
        private final int[] ports;
        private Socket socket;
        private DatagramSocket datagramSocket;

        public ConnectThread(String host, String ip, int[] ports)
        {
            this.host = host;
            this.hostAddress = ip;
            this.ports = ports;
            this.socket = null;
            this.datagramSocket = null;
        }

        /**
         * getByName on a literal address needs no lookup. Only a name without a dot is retried
         * with one appended, for example nas becomes nas.; a name that already has a dot is
         * retried unchanged. Returns null if both tries fail.
         */
        private InetAddress resolve(String host) {
            try{
                return InetAddress.getByName(host);
            } catch (Exception e) {
                // retry with a trailing dot appended
                if( ! host.contains(".") ) host = host + ".";
                try{
                    return InetAddress.getByName(host);
                } catch (Exception x) {
                    return null;
                }
            }
        }

        private void createSocket() {
            try
            {
                socket = new Socket();
                socket.setTcpNoDelay(true);
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                socket = null;
            }
        }

        private void createDatagramSocket() {
            try
            {
                datagramSocket = new DatagramSocket();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                datagramSocket = null;
            }
        }

        /**
         * The primary target is the address from the host path and the fallback is the resolved
         * host name. If the name does not resolve, secondarySocket stays null and the fallback
         * connect throws, which is reported as disconnected.
         */
        @Override
        public void run()
        {
            InetAddress ia = resolve(hostAddress);

            if(ia == null){
                ErrorLog.logResource(context, R.string.conn_error_unknown_host);
                notifyDisconnected();
                return;
            }

            InetSocketAddress primarySocket, primaryDatagram;
            InetSocketAddress secondarySocket = null, secondaryDatagram = null;

            try
            {
                // InetSocketAddress throws for a port outside 0 to 65535; the catch reports that
                // as an unknown host.
                primarySocket = new InetSocketAddress(ia, ports[0]);
                primaryDatagram = new InetSocketAddress(ia, ports[1]);
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_unknown_host);
                notifyDisconnected();
                return;
            }

            // fallback addresses from the host name
            ia = resolve(host);
            if( ia != null) {
                try
                {
                    secondarySocket = new InetSocketAddress(ia, ports[0]);
                    secondaryDatagram = new InetSocketAddress(ia, ports[1]);
                } catch (Exception e) { /* ignore */ }
            }

            try
            {

                createSocket();
                if(socket == null) {
                    ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                    notifyDisconnected();
                    return;
                }

                // The TCP connect decides success. connectDatagram catches its own errors, so a
                // UDP failure does not fail the attempt.
                socket.connect(primarySocket, 5 * 1000); // 5 sec
                connectDatagram(primaryDatagram);

            } catch (Exception e)
            {
                try
                {
                    socket.close();
                } catch (Exception e1)
                {
                    // ignore
                }
                // If connect() or close() has replaced or cleared this attempt, it stops without
                // reporting, so only the newer attempt reaches the listener.
                synchronized (SocketConnector.this)
                {
                    if(connectThread != this) return;
                }
                try{

                    createSocket();
                    if(socket == null) {
                        ErrorLog.logResource(context, R.string.conn_error_wifi_error);
                        notifyDisconnected();
                        return;
                    }

                    socket.connect(secondarySocket, 5 * 1000); // 5 sec
                    connectDatagram(secondaryDatagram);

                } catch (Exception e2)
                {
                    try
                    {
                        socket.close();
                    } catch (Exception e3)
                    {
                        // ignore
                    }
                    ErrorLog.logResource(context, R.string.conn_error_wifi_error);

                    notifyDisconnected();
                    return;
                }
            }

            // The unqualified close() here is ConnectThread's own, so a superseded attempt closes
            // only its own sockets. connectThread is nulled before startConnection so that the
            // close() there does not close the sockets just handed over.
            synchronized (SocketConnector.this)
            {
                if(connectThread != this) {
                    close();
                    return;
                }
                connectThread = null;

                // connection was successful
                startConnection(socket, datagramSocket);
            }
        }

        /**
         * Connecting the UDP socket only fixes its peer address, with no handshake. This lets
         * SendPacketTask send packets that carry no address.
         */
        private void connectDatagram(SocketAddress address) {
            try{
                createDatagramSocket();
                if(datagramSocket != null) datagramSocket.connect(address);
            } catch (Exception e2) {
                try
                {
                    datagramSocket.close();
                } catch (Exception e3)
                {
                    // ignore
                }
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
        }

        /**
         * Either socket may still be null when the attempt ends early; that case is caught and
         * logged like any other close failure.
         */
        public void close() {
            try
            {
                socket.close();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
            try
            {
                datagramSocket.close();
            } catch (Exception e)
            {
                ErrorLog.logResource(context, R.string.conn_error_wifi_error);
            }
        }
    }

}
