/*
 * Finds remote servers on the local network over UDP. broadcast() sends a probe to port 9511 from
 * a short-lived thread. The receive thread started by start() reads replies in a loop and posts
 * each one through the Handler, so PacketTask, handlePacket and the listener callback all run on
 * the Handler's thread. Replies whose first 30 bytes match expectedPrefix are parsed into a
 * RemoteEntry for the listener. start() must come before broadcast(), since both threads use the
 * socket it opens, and stop() closes that socket to end the receive loop.
 */
package app.remote;

import android.content.Context;
import android.os.Handler;

import app.core.ErrorLog;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.util.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BroadcastDiscovery {

    /**
     * Sent unchanged as the discovery request, thirty bytes long.
     */
    private static byte[] probe = new byte[] {
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65,
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65,
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65
    };

    private static byte[] expectedPrefix = new byte[]{
            41,  45, 98, 64, 32, 104, 41, 20, 41, 105,
            41,  45, 98, 64, 32, 104, 41, 20, 41, 105,
            41,  45, 98, 64, 32, 104, 41, 20, 41, 105
    };

    public interface Listener {
        void onRemoteFound(RemoteEntry entry);
    }

    /**
     * Equals the length of expectedPrefix; handlePacket skips this many bytes before reading
     * fields, so the two must stay in step.
     */
    private final int headerLength = 30;
    private final int port = 9511;
    private final int mode;
    private final String broadcastAddress;
    private final String anyAddress;

    Handler handler;
    DatagramSocket socket;
    Context context;
    Listener listener;
    ReceiveThread receiver;

    /**
     * When true the socket binds to port 9511 itself; otherwise the system picks a free local
     * port.
     */
    boolean fixedPort;

    public BroadcastDiscovery(Context context, boolean fixedPort, Listener listener) {

        mode = 0;
        // The system property remoteir.broadcast can replace the global broadcast address, for
        // example with a subnet broadcast address.
        broadcastAddress = System.getProperty("remoteir.broadcast", "255.255.255.255");
        anyAddress = "0.0.0.0";

        this.context = context;
        this.listener = listener;
        // A Handler created this way binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and packet parsing happens there.
        handler = new Handler();
        this.fixedPort = fixedPort;
    }

    void handleOwnerPacket(DatagramPacket packet) {
        handlePacket(packet);
    }

    class ReceiveThread extends Thread {
        BroadcastDiscovery owner(){
            return BroadcastDiscovery.this;
        }
        public void run() {
            try {
                while (true) {
                    // A new buffer is needed for every packet because each DatagramPacket is read
                    // later on the Handler thread, and a shared buffer would be overwritten by the
                    // next receive. Datagrams longer than 1024 bytes are truncated.
                    byte[] buf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // Blocks without a timeout; when stop() closes the socket this call throws,
                    // and the catch below ends the thread.
                    socket.receive(packet);
                    handler.post(new PacketTask(this, packet));
                }
            } catch (Exception e) {
                // shutting down
            }
        }
    }

    class SendThread extends Thread {
        public void run() {
            try {
                DatagramPacket packet = new DatagramPacket(probe, probe.length,
                        InetAddress.getByName(broadcastAddress), port);
                socket.send(packet);
            } catch (Exception e) {
                ErrorLog.logException(context, "Unable to send broadcast.", e);
            }
        }
    }

    public void start() {
        try {
            if (fixedPort) {
                // Binding fails if another socket holds the port; the message is then shown as a
                // toast and no receive thread is started.
                socket = new DatagramSocket(port);
            } else {
                socket = new DatagramSocket();
            }
            // Broadcast must be enabled before the socket may send to a broadcast address.
            socket.setBroadcast(true);
            socket.setSoTimeout(0);
            receiver = new ReceiveThread();
            receiver.start();
        } catch (Exception e) {
            AppHelper.showToast(context, e.getMessage(), true);
        }
    }

    public void stop() {
        try {
            if (socket != null) {
                // Closing the socket is what unblocks the pending receive, since interrupting the
                // thread does not wake a blocked DatagramSocket.
                socket.close();
            }
        } catch (Exception e) {

        }
        try {
            if (receiver != null) {
                receiver.interrupt();
            }
        } catch (Exception e) {

        }
    }

    public void broadcast() {
        new SendThread().start();
    }

    private synchronized void handlePacket(DatagramPacket packet) {
        if (packet.getLength() <= 0) {
            return;
        }
        // Trims the 1024-byte buffer to the bytes actually received, so the prefix check and the
        // reads see only real data.
        byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
        if (matchesPrefix(data, expectedPrefix)) {
            try {
                DataInputStream s = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < headerLength; i++) {
                    s.readByte();
                }
                // After the header come a zero-terminated remote name, a zero-terminated local
                // address, an enabled boolean and a zero-terminated backend name. Host name,
                // auto-connect flag and local name are optional and take defaults when the reply
                // ends early.
                String remoteName = readString(s);
                String localAddress = readString(s);
                String backendAddress = packet.getAddress().getHostAddress();

                boolean enabled = s.readBoolean();
                String backendName = readString(s);
                // The backend name "Ignore" is stored as an empty name.
                if (backendName.equals("Ignore")) {
                    backendName = "";
                }

                String localHostName = (s.available() > 0) ? readString(s) : localAddress;
                boolean autoConnect = (s.available() > 0) ? s.readBoolean() : false;
                String localName = (s.available() > 0) ? readString(s) : "";

                String localAddressFormatted = String.format("%s:%s,%s", backendAddress, localAddress, localHostName);
                RemoteEntry backendInfo = new RemoteEntry(remoteName, "", "tcp", localAddressFormatted, backendName, localName);
                backendInfo.enabled = enabled;
                // The auto-connect flag is carried in the entry's visible field.
                backendInfo.visible = autoConnect;

                if (listener != null) {
                    listener.onRemoteFound(backendInfo);
                }
            } catch (Exception e) {
                // Reading past the end, such as a missing enabled byte, throws EOFException and
                // lands here, and the reply is dropped.
                ErrorLog.logMessage(context, "Invalid broadcast response.");
            }
        }
    }

    /**
     * Data shorter than the prefix can never match.
     */
    private boolean matchesPrefix(byte[] data, byte[] expectedPrefix) {
        if (data.length < expectedPrefix.length) {
            return false;
        }
        for (int i = 0; i < expectedPrefix.length; i++) {
            if (data[i] != expectedPrefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads up to a zero byte or the end of the stream and consumes the zero; an empty field
     * yields "". Bytes are decoded with the platform default charset.
     */
    private String readString(DataInputStream s) throws IOException {
        List<Byte> list = new ArrayList();
        while (s.available() > 0) {
            byte b = s.readByte();
            if (b == 0) {
                break;
            }
            list.add(b);
        }
        byte[] buffer = new byte[list.size()];
        for (int i=0; i < buffer.length; i++) {
            buffer[i] = list.get(i);
        }
        return new String(buffer);
    }
}
