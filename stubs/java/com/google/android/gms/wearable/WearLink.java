// Stand-in for the Play Services Wearable transport: one TCP connection to the watch stand-in on
// this machine (127.0.0.1, port from -Dremoteir.wear.port). Frames both ways are
// UTF path, int length (-1 = no data), bytes; the watch first sends its node id. Messages the
// watch sends are handed to every live WearableListenerService's onMessageReceived on the main
// thread.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class WearLink {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WearLink");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<WearableListenerService> services = new ArrayList<>();
    private static Socket socket;
    private static DataOutputStream out;
    private static NodeImpl node;

    static class NodeImpl implements Node {
        final String id;

        NodeImpl(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    static class Event implements MessageEvent {
        final String path;
        final byte[] data;

        Event(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }
    }

    /** Connects to the watch if not yet connected; returns its node, or null when unreachable. */
    static synchronized Node connect() {
        if (socket != null)
            return node;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(System.getProperty("remoteir.wear.host", "127.0.0.1"),
                    Integer.getInteger("remoteir.wear.port", 5602)), 1000);
            final DataInputStream in = new DataInputStream(s.getInputStream());
            node = new NodeImpl(in.readUTF());
            out = new DataOutputStream(s.getOutputStream());
            socket = s;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(in);
                }
            }, "WearLink reader");
            reader.setDaemon(true);
            reader.start();
            return node;
        } catch (IOException e) {
            Log.v("WearLink", "no watch: " + e.getMessage());
            return null;
        }
    }

    static synchronized boolean send(String nodeId, String path, byte[] data) {
        // A node id other than the connected watch's makes the send return false. MessageClient's
        // Task then never completes, while Play services would report a failure.
        if (connect() == null || !node.id.equals(nodeId))
            return false;
        try {
            writeFrame(out, path, data);
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    static void writeFrame(DataOutputStream stream, String path, byte[] data) throws IOException {
        stream.writeUTF(path);
        stream.writeInt(data == null ? -1 : data.length);
        if (data != null)
            stream.write(data);
        stream.flush();
    }

    private static void read(DataInputStream in) {
        try {
            while (true) {
                String path = in.readUTF();
                int length = in.readInt();
                byte[] data = null;
                if (length >= 0) {
                    data = new byte[length];
                    in.readFully(data);
                }
                deliver(new Event(path, data));
            }
        } catch (IOException e) {
            // After a read error the link stays closed until the next connect() or send() dials
            // again.
            close();
        }
    }

    /**
     * Every live listener service gets every message, whatever its path. There is no manifest
     * filter, and no stopped service is started, unlike the platform.
     */
    private static void deliver(final MessageEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<WearableListenerService> targets;
                synchronized (services) {
                    targets = new ArrayList<>(services);
                }
                for (WearableListenerService service : targets)
                    service.onMessageReceived(event);
            }
        });
    }

    private static synchronized void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
        socket = null;
        out = null;
    }

    static void register(WearableListenerService service) {
        synchronized (services) {
            services.add(service);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    static void unregister(WearableListenerService service) {
        synchronized (services) {
            services.remove(service);
        }
    }
}
