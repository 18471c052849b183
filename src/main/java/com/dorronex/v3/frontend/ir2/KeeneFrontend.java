/*
 * Drives IR hardware reached over UDP: probe opens two sockets, discover broadcasts a "disD"
 * query, and learn sends "cmdI" to a device's ip, and every reply arrives through onReceive.
 * Discovery replies are split into name, ip and mac and reported as RemoteItems to the callback
 * saved by discover. "K " replies longer than 30 characters are decoded as KCode and handed once
 * to the saved learn callback. Transmit converts a code to the "keene" format and sends its text
 * to the device ip. Discover, learn and transmit send on the sockets that probe opens.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.formats.KCode;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir.util.UdpClient;
import com.dorronex.v3.util.JsonBuilder;

import org.json.JSONObject;

public class KeeneFrontend extends IrDriver implements UdpClient.ReceiveListener {

    /**
     * Both clients register this object as their receive listener, so replies on either socket
     * reach onReceive.
     */
    private UdpClient discoverySender;
    private UdpClient commandSender;

    private ResultCallback discoveryCallback;
    private LearnCallback learnCallback;

    public KeeneFrontend(Context context) {
        super(context);

        discoverySender = new UdpClient(this);
        commandSender = new UdpClient(this);
    }

    @Override
    public void stop() {
        discoverySender.close();
        commandSender.close();
    }

    @Override
    public DriverType getType() {
        return DriverType.KEENE;
    }

    @Override
    public void probe(ProbeCallback callback) {
        // Sockets are opened here, not in the constructor, so an unprobed driver holds no ports.
        // Probe always reports this driver.
        // remoteir.keene.localport/localcmdport (0: any free port) let several runs share this machine.
        discoverySender.open(Integer.getInteger("remoteir.keene.localport", 30303), "0.0.0.0");
        commandSender.open(Integer.getInteger("remoteir.keene.localcmdport", 65432), "0.0.0.0");

        callback.onResult(this);
    }

    @Override
    public void discover(ResultCallback callback) {
        discoverySender.send(Integer.getInteger("remoteir.keene.port", 30303), System.getProperty("remoteir.broadcast", "255.255.255.255"), "disD");

        // Later discovery replies go to this callback, and each discover call replaces the
        // previous one.
        discoveryCallback = callback;
    }

    @Override
    public void learn(LearnCallback callback, JSONObject device) {
        learnCallback = callback;

        // The ip is read from the device's "ip" key, using the JSON constructor below.
        DiscoveryInfo discoveryInfo = new DiscoveryInfo(device);
        commandSender.send(Integer.getInteger("remoteir.keene.cmdport", 65432), discoveryInfo.ip, "cmdI");
    }

    @Override
    public void transmit(IrCode code, JSONObject device) throws IrFormatException {
        DiscoveryInfo discoveryInfo = new DiscoveryInfo(device);
        // A device without an "ip" key gives a null ip and is skipped without sending anything.
        if (discoveryInfo.ip != null) {
            String cmd = code.convertTo("keene").toString();
            commandSender.send(Integer.getInteger("remoteir.keene.cmdport", 65432), discoveryInfo.ip, cmd);
        }
    }

    // UDP Listener
    @Override
    public void onReceive(String msg) {
        msg = msg.trim();
        if (msg.endsWith("Discovery reply")) {
            // Fields are separated by any two line-break characters, so "\r\n" and "\n\n" both
            // split. For example, "name\r\nip\r\nmac\r\nDiscovery reply" gives four tokens: name,
            // ip, mac and the trailing marker.
            String[] tokens = msg.split("[\r\n]{2}");

            String name = null;
            String ip = null;
            String mac = null;

            // split on a non-empty string returns at least one element, so name is never null
            // here.
            if (tokens.length > 0) name = tokens[0];
            if (tokens.length > 1) ip = tokens[1];
            if (tokens.length > 2) mac = tokens[2];

            DiscoveryInfo discovery = new DiscoveryInfo(name, ip, mac);
            discoveryCallback.onResult(new RemoteItem(DriverType.KEENE, discovery.toJson()));
        } else if (msg.startsWith("K ")) {
            // Shorter "K " replies are ignored and learnCallback stays set, so learning keeps
            // waiting for a longer reply.
            if (msg.length() > 30) {
                if (learnCallback == null) return;
                else {
                    try {
                        KCode code = new KCode();
                        code.decode(msg);

                        learnCallback.onLearnResult(code, null);
                    } catch (Exception e) {
                        learnCallback.onLearnResult(null, e.getMessage());
                    }

                    // Cleared after one result, whether success or error, so later "K " packets
                    // are dropped until the next learn call.
                    learnCallback = null;
                }
            }
            return;
        }
    }

    public class DiscoveryInfo {
        public String mac;
        public String name;
        public String ip;

        public DiscoveryInfo(String name, String ip, String mac) {
            this.mac = mac;
            // name must not be null here; ip stays null when the reply had no ip field. mac is
            // stored without trimming.
            this.name = name.trim();
            this.ip = ip != null ? ip.trim() : null;
        }

        public DiscoveryInfo(JSONObject json) {
            // Missing keys give null, which transmit relies on to skip devices without an ip.
            this.name = json.optString("name", null);
            this.ip = json.optString("ip", null);
            this.mac = json.optString("mac", null);
        }

        public JSONObject toJson() {
            JsonBuilder builder = JsonBuilder.create();
            builder.put("name", name);
            builder.put("ip", ip);
            builder.put("mac", mac);
            builder.put("LearnInfo", getString(R.string.ir_learn_message_with_distance, "4m"));
            
            // Summary joins name and ip with ", ", and a null ip appears as the text "null".
            builder.put("Summary", name + ", " + ip);
            
            return builder.build();
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    @Override
    public boolean acceptsCommand(RemoteItem remote) {
        // Returns true for every remote item, both here and in acceptsResult.
        return true;
    }

    @Override
    public boolean acceptsResult(RemoteItem remote) {
        return true;
    }
}
