/*
 * Drives a networked IR device over line-based TCP plus multicast beacons. probe builds the subnet
 * host list from the Wi-Fi address, creates two single-thread executors and queues
 * MulticastStartTask, which calls the probe callback once its socket has joined the group.
 * discover then sweeps the hosts with short TCP connects and queues one beacon listen, both
 * reporting through reportDevice. transmit and learn queue ITachSession tasks on the command
 * executor, so commands run one at a time in submit order.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.util.JsonBuilder;
import com.dorronex.v3.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ITachFrontend extends IrDriver {
    /**
     * Looked up with a trimmed reply line; a reply with no entry is shown as received.
     */
    private static final Map<String, String> ERROR_MESSAGES = new IrErrorMessages();
    public static final String TAG = "g";
    /**
     * Single thread, so a learn and a send never overlap and queued commands run in call order.
     */
    private ExecutorService commandExecutor;
    /**
     * Single thread: MulticastStartTask, queued by probe, runs before any listen a later discover
     * queues.
     */
    private ExecutorService discoveryExecutor;
    /**
     * Set by probe; an empty list when the Wi-Fi address or mask cannot be read, so discover then
     * relies on beacons alone.
     */
    private List<String> ipAddresses;
    MulticastSocket multicastSocket;
    private Runnable multicastStartTask = new MulticastStartTask(this);
    ProbeCallback probeCallback;

    private static class ITachDiscoveryTask implements Runnable {
        private final ResultCallback callback;
        private final MulticastSocket socket;

        public ITachDiscoveryTask(MulticastSocket socket, ResultCallback resultCallback) {
            this.socket = socket;
            this.callback = resultCallback;
        }

        /**
         * Waits for one beacon; the 20 s timeout set by MulticastStartTask ends the wait, so each
         * task reports at most one device.
         */
        public void run() {
            byte[] buf = new byte[2048];
            DatagramPacket dpkt = new DatagramPacket(buf, buf.length);
            try {
                this.socket.receive(dpkt);
                // The whole 2048-byte buffer is decoded, and trim strips the trailing zero bytes
                // since it removes every character up to U+0020.
                String str = new String(buf).trim();
                JSONObject config = new JSONObject();
                // Collects each "<-key=value>" pair; the lazy groups stop at the first '=' and the
                // next '>', so "<-A=1><-B=2>" yields A to 1 and B to 2.
                Matcher m = Pattern.compile("\\W*<-(.+?)=(.+?)>").matcher(str);
                while (m.find()) {
                    String key = m.group(1);
                    String value = m.group(2);
                    Log.d(ITachFrontend.TAG, String.format("%s -> %s%n", new Object[]{key, value}));
                    config.put(key, value);
                }
                if (config.has("Config-URL")) {
                    // Only the host part of Config-URL is kept, as the address sessions later
                    // connect to.
                    ITachFrontend.reportDevice(this.callback, Uri.parse(config.getString("Config-URL")).getHost());
                } else {
                    Log.e(ITachFrontend.TAG, "iTach found but missing IP");
                }
            } catch (SocketTimeoutException e) {
                Log.d(ITachFrontend.TAG, "Unable to find any iTach device");
            } catch (IOException e2) {
                Log.w(ITachFrontend.TAG, "Error finding iTach device", e2);
            } catch (JSONException e3) {
                Log.w(ITachFrontend.TAG, "Unable to store device info", e3);
            }
        }
    }

    private static class ITachLearnTask extends ITachSession {
        private final LearnCallback callback;

        public ITachLearnTask(LearnCallback callback, JSONObject config) {
            super(config);
            this.callback = callback;
        }

        @Override
        void reportFailure(String message) {
            this.callback.onLearnResult(null, message);
        }

        @Override
        public void exchange() throws IOException {
            sendLine("get_IRL");
            String resp = readLine();
            if (resp == null) {
                this.callback.onLearnResult(null, "Connection closed");
                return;
            }
            // Any other reply ends the learn: known error codes become readable text, unknown
            // replies pass through verbatim.
            if (!resp.equalsIgnoreCase("IR Learner Enabled")) {
                String errorMsg = (String) ITachFrontend.ERROR_MESSAGES.get(resp.trim());
                this.callback.onLearnResult(null, errorMsg != null ? errorMsg : resp);
                return;
            }
            String rawIrCode;
            try {
                // Blocks for the learned code; the 10 s read timeout set in ITachSession.run
                // bounds the wait.
                rawIrCode = readLine();
            } catch (SocketTimeoutException e2) {
                this.callback.onLearnResult(null, "Learn timeout...");
                return;
            }
            // Sent before parsing, so the learner is switched off whether or not the code parses.
            sendLine("stop_IRL");
            try {
                this.callback.onLearnResult(IrCode.parse(rawIrCode, null), null);
            } catch (IrFormatException e) {
                String errorMsg = (String) ITachFrontend.ERROR_MESSAGES.get(rawIrCode.trim());
                this.callback.onLearnResult(null, errorMsg != null ? errorMsg : rawIrCode);
            }
        }
    }

    private static class ITachProbeTask implements Runnable {
        private ResultCallback callback;
        private String ip;

        private ITachProbeTask(String ip, ResultCallback resultCallback) {
            this.ip = ip;
            this.callback = resultCallback;
        }

        /**
         * A host counts as a device when a TCP connect to the command port succeeds within 300 ms;
         * refusals and timeouts are ignored silently.
         */
        public void run() {
            Socket socket = new Socket();
            try {
                InetSocketAddress socketAddress = new InetSocketAddress(this.ip, Integer.getInteger("remoteir.itach.port", 4998));
                socket.setSoTimeout(100);
                socket.connect(socketAddress, 300);
                ITachFrontend.reportDevice(this.callback, this.ip);
            } catch (IOException e) {
            } finally {
                try {
                    socket.close();
                } catch (IOException closeError) {
                }
            }
        }
    }

    /**
     * One connection per command: connect within 3 s, use a 10 s read timeout, exchange lines
     * ending in \r, and close the socket on every path. A failed connect never reaches exchange;
     * a learn still reports the failure to its callback.
     */
    private static abstract class ITachSession implements Runnable {
        /**
         * reader and writer exist only once run reaches exchange, so sendLine and readLine must be
         * called from exchange.
         */
        private BufferedReader reader;
        private JSONObject json;
        /**
         * Taken from the "Ip" key that reportDevice writes into the item config.
         */
        private String ip;
        private BufferedWriter writer;

        abstract void exchange() throws IrFormatException, IOException;

        public ITachSession(JSONObject json) {
            this.json = json;
            this.ip = json.optString("Ip");
        }

        protected void sendLine(String line) throws IOException {
            this.writer.write(line + "\r");
            this.writer.flush();
            Log.d(ITachFrontend.TAG, String.format("-> %s", new Object[]{line}));
        }

        protected String readLine() throws IOException {
            String line = this.reader.readLine();
            Log.d(ITachFrontend.TAG, String.format("<- %s", new Object[]{line}));
            return line;
        }

        /** A failed session; only a learn has a caller waiting for its result. */
        void reportFailure(String message) {
        }

        public final void run() {
            Socket socket = null;
            InetSocketAddress socketAddress = new InetSocketAddress(this.ip, Integer.getInteger("remoteir.itach.port", 4998));
            try {
                socket = new Socket();
                Log.d(ITachFrontend.TAG, "Connecting to " + this.ip);
                socket.connect(socketAddress, 3000);
                socket.setSoTimeout(10000);
                this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                exchange();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException clientError) {
                        Log.d(ITachFrontend.TAG, "Unable to clean up socket", clientError);
                    }
                }
            } catch (SocketTimeoutException e) {
                Log.w(ITachFrontend.TAG, "Timeout sending send packet to iTach on " + socketAddress.toString());
                // A connect or read timeout not caught inside exchange lands here; for a send,
                // reportFailure does nothing.
                reportFailure("Learn timeout...");
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException clientError2) {
                        Log.d(ITachFrontend.TAG, "Unable to clean up socket", clientError2);
                    }
                }
            } catch (Throwable sendError) {
                // Any other failure, including an IrFormatException from converting the code, is
                // reported with its toString text.
                Log.w(ITachFrontend.TAG, "Unable to send packet", sendError);
                reportFailure(String.valueOf(sendError));
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException clientError22) {
                        Log.d(ITachFrontend.TAG, "Unable to clean up socket", clientError22);
                    }
                }
            }
        }
    }

    private static class ITachSendTask extends ITachSession {
        private final IrCode source;

        public ITachSendTask(IrCode irCode, JSONObject config) {
            super(config);
            this.source = irCode;
        }

        @Override
        public void exchange() throws IrFormatException, IOException {
            // sendir takes comma-separated values: spaces become commas, and the converted code's
            // own "sendir,1:1,1337," header is dropped, as each command below writes its own.
            String pulses = this.source.convertTo("globalcache").toString().replace(" ", ",").replaceFirst("^sendir,1:1,1337,", "");
            // Rounds start at 1, 5 and 9: each sends four sendir commands with IDs start to
            // start+3, then reads four replies; start 13 ends the loop, so at most 12 commands,
            // IDs 1 to 12, go out.
            int start = 1;
            while (start <= 10) {
                int index;
                for (index = start; index < start + 4; index++) {
                    sendLine(String.format("sendir,1:%d,1337,%s", new Object[]{Integer.valueOf(index), pulses}));
                }
                for (index = start; index < start + 4; index++) {
                    try {
                        // A reply beginning "busyIR" ends the whole send; a read timeout is logged
                        // and counts as that reply.
                        if (readLine().startsWith("busyIR")) {
                            return;
                        }
                    } catch (SocketTimeoutException e) {
                        Log.d(ITachFrontend.TAG, "read() Timeout!");
                    }
                }
                start += 4;
            }
        }
    }

    public ITachFrontend(Context context) {
        super(context);
    }

    static Map getErrorMessages() {
        return ERROR_MESSAGES;
    }

    public DriverType getType() {
        return DriverType.ITACH;
    }

    public void stop() {
        // Closing the socket makes a pending beacon receive fail with an exception, which
        // ITachDiscoveryTask logs.
        if (this.multicastSocket != null && !this.multicastSocket.isClosed()) {
            this.multicastSocket.close();
        }
        if (this.discoveryExecutor != null) {
            // shutdown lets queued tasks finish but rejects new ones, so probe must run again
            // before further discover, transmit or learn calls.
            this.discoveryExecutor.shutdown();
        }
        if (this.commandExecutor != null) {
            this.commandExecutor.shutdown();
        }
    }

    public void probe(ProbeCallback callback) {
        try {
            // remoteir.itach.mask (e.g. 255.255.255.255: no sweep) keeps runs and tests on this machine.
            byte[] mask = InetAddress.getByName(System.getProperty("remoteir.itach.mask", "255.255.255.0")).getAddress();
            // WifiInfo.getIpAddress returns the address with its bytes reversed, hence
            // reverseBytes; & 0xFF turns each signed mask byte into 0 to 255, so byte -1 becomes
            // 255.
            this.ipAddresses = NetworkUtils.enumerateHosts(NetworkUtils.reverseBytes(((WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress()), NetworkUtils.packBytes(mask[0] & 0xFF, mask[1] & 0xFF, mask[2] & 0xFF, mask[3] & 0xFF));
        } catch (Exception exception) {
            this.ipAddresses = new ArrayList<>();
            Log.v(TAG, "unable to get ip address: " + exception.getMessage());
        }
        this.probeCallback = callback;
        this.discoveryExecutor = Executors.newFixedThreadPool(1);
        this.commandExecutor = Executors.newFixedThreadPool(1);
        // The probe callback is not called here; MulticastStartTask calls it, and never if its
        // socket fails to open.
        this.discoveryExecutor.submit(this.multicastStartTask);
    }

    /**
     * Both the sweep and the beacon listener report through here; "Ip" is what ITachSession later
     * connects to and "Summary" labels the item.
     */
    private static void reportDevice(ResultCallback resultCallback, String ip) {
        DriverType driverType = DriverType.ITACH;
        JsonBuilder config = JsonBuilder.create();
        config.put("Ip", ip);
        config.put("Summary", String.format("iTach, %s", new Object[]{ip}));
        resultCallback.onResult(new RemoteItem(driverType, config.build()));
    }

    public void discover(ResultCallback callback) {
        // Up to 64 connect attempts run at once, so callbacks arrive concurrently from these
        // threads and from the discovery thread.
        ExecutorService probeExecutor = Executors.newFixedThreadPool(64);
        for (String ipAddress : this.ipAddresses) {
            probeExecutor.submit(new ITachProbeTask(ipAddress, callback));
        }
        // Queued probes still finish; this pool is kept in no field, so stop cannot cancel it.
        probeExecutor.shutdown();
        // multicastSocket is read now on the caller's thread, so discover needs MulticastStartTask
        // to have finished, which the probe callback signals.
        this.discoveryExecutor.submit(new ITachDiscoveryTask(this.multicastSocket, callback));
    }

    public void transmit(IrCode irCode, JSONObject config) {
        // Returns at once; the send runs later on the command thread and its failures are only
        // logged.
        this.commandExecutor.submit(new ITachSendTask(irCode, config));
    }

    public void learn(LearnCallback callback, JSONObject config) {
        this.commandExecutor.submit(new ITachLearnTask(callback, config));
    }

    public boolean acceptsCommand(RemoteItem item) {
        return true;
    }
}
