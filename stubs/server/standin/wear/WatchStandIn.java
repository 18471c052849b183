// Stand-in for the watch app of the wear companion: a TCP endpoint on this machine that the
// Wearable stand-in (stubs/java/.../wearable/WearLink) connects to as its one node. It keeps every
// message the phone sends (path, data) and can send messages back, which the phone hands to
// WearableListenerService.onMessageReceived. Frames: UTF path, int length (-1 = none), bytes.
// Run: java standin.wear.WatchStandIn [port] — prints each received path and data size.
package standin.wear;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WatchStandIn implements AutoCloseable {
    public static class Message {
        public final String path;
        public final byte[] data;

        Message(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }
    }

    private final ServerSocket server;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private final String nodeId;
    private volatile DataOutputStream phone;
    private volatile boolean printing;

    public WatchStandIn(int port, String nodeId) throws IOException {
        this.nodeId = nodeId;
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "watch stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeUTF(nodeId);
                out.flush();
                phone = out;
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    String path = in.readUTF();
                    int length = in.readInt();
                    byte[] data = null;
                    if (length >= 0) {
                        data = new byte[length];
                        in.readFully(data);
                    }
                    if (printing)
                        System.out.println("watch received " + path + " (" + (data == null ? 0 : data.length) + " bytes)");
                    received.add(new Message(path, data));
                }
            } catch (IOException e) {
                phone = null;
            }
        }
    }

    /** Next message the phone sent, or null after the timeout. */
    public Message poll(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Sends a message to the phone; false while no phone is connected. */
    public synchronized boolean send(String path, byte[] data) throws IOException {
        DataOutputStream out = phone;
        if (out == null)
            return false;
        out.writeUTF(path);
        out.writeInt(data == null ? -1 : data.length);
        if (data != null)
            out.write(data);
        out.flush();
        return true;
    }

    public boolean isConnected() {
        return phone != null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        WatchStandIn watch = new WatchStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 5602, "watch");
        watch.printing = true;
        System.out.println("watch stand-in on 127.0.0.1:" + watch.getPort());
        Thread.currentThread().join();
    }
}
