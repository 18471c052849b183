/*
 * Stand-in for the PC server the app connects to (the real one cannot be had). It listens on
 * 127.0.0.1 (-Dstandin.bind=ADDRESS: another address of this machine, e.g. a test's network
 * namespace) and speaks the app's protocol: TCP frames (int32 length, security byte, payload =
 * a Packet in the serial/ format), the UDP fast path (one frame per datagram) and the discovery
 * reply on UDP 9511. It does the handshake and password auth (a wrong password gets Security
 * INVALID), asks for security (AES, see connection.ConnectionManager) unless started plain, serves
 * the remotes, sync hash and layouts read from stubs/data (see StandInData), answers
 * REMOTES/LOAD/UNLOAD/STATE/LAYOUT/SYNC/HASH, prints and records every request and action it
 * receives, can push packets to the clients, and never reports Capabilities.Business.
 *
 * Start (from the project directory; two commands, as -Dexec.args would also reach the build's
 * own exec step):
 *   mvn -q -o test-compile
 *   mvn -q -o exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=standin.server.StandInServer -Dexec.args="PASSWORD [TCP_PORT [DISCOVERY_PORT [plain]]]"
 * Defaults: TCP and UDP 9512, discovery 9511. In the app the server entry's password is PASSWORD
 * and its address 127.0.0.1:TCP_PORT,TCP_PORT (or found by discovery with -Dremoteir.broadcast=127.0.0.1).
 *
 * From tests: s = new StandInServer("pwd"); s.start(); s.tcpPort(); s.udpPort(); s.actions();
 * s.push(packet); s.stop().
 */
package standin.server;

import com.dorronex.v3.backend.data.Capabilities;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Extra;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.LayoutList;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads the remote data, binds a TCP listener, a UDP socket on that port if free (else any) and a
 * discovery socket, and runs accept, fast and discovery loops on daemon threads until stop(). Each
 * client's thread reads frames (int length, security byte 0 encrypted or 1 plain, payload),
 * decodes a Packet and passes it to handle(). Handshake sets salt and session; auth checks the
 * SHA-256 hex of salt, password and nonce, then keys AES with SHA-256 of session and password,
 * encrypting later sends when secure. Fast datagrams go to the authenticated client whose key
 * yields its session. Call setSecure before start, port getters after.
 */
public class StandInServer {

    public static final int DISCOVERY_PORT = 9511;

    static final byte[] PROBE = {
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65,
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65,
            54, 78, 32, 84, 124, 45, 65, 114, 45, 65 };
    static final byte[] REPLY_PREFIX = {
            41, 45, 98, 64, 32, 104, 41, 20, 41, 105,
            41, 45, 98, 64, 32, 104, 41, 20, 41, 105,
            41, 45, 98, 64, 32, 104, 41, 20, 41, 105 };
    // The app's AES: AES/CBC/PKCS5Padding, key = SHA-256 of the key phrase, this fixed IV.
    static final byte[] IV = { 0x1, 0x17, 0x2, 0x4, 0x7, 0x7, 0x7A, 0xe, 0x4, 0x1a, 0x4, 0x6f, 0x61, 0x4c, 0x6b, 0x1e };
    static final int MAX_LENGTH = 64 * 1024 * 1024;

    public static final String NAME = "StandIn";
    public static final String MAC = "02:00:00:00:95:12";

    private final String password;
    private final int requestedTcpPort;
    private final int requestedDiscoveryPort;
    private final File dataDir;
    private boolean secure = true;

    private StandInData data;
    private ServerSocket server;
    private DatagramSocket fast;
    private DatagramSocket discovery;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    /** Ephemeral TCP/UDP and discovery ports (tests); data from stubs/data. */
    public StandInServer(String password) {
        this(password, 0, 0);
    }

    public StandInServer(String password, int tcpPort, int discoveryPort) {
        this(password, tcpPort, discoveryPort, new File("stubs/data"));
    }

    public StandInServer(String password, int tcpPort, int discoveryPort, File dataDir) {
        this.password = password;
        this.requestedTcpPort = tcpPort;
        this.requestedDiscoveryPort = discoveryPort;
        this.dataDir = dataDir;
    }

    /** false: the auth reply says Security DISABLED and nothing is encrypted. Call before start. */
    public StandInServer setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public synchronized void start() throws IOException {
        data = StandInData.load(dataDir);
        // standin.bind: another address of this machine's own test hosts (a network namespace)
        InetAddress loopback = InetAddress.getByName(System.getProperty("standin.bind", "127.0.0.1"));
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(loopback, requestedTcpPort));
            try {
                fast = new DatagramSocket(new InetSocketAddress(loopback, server.getLocalPort()));
            } catch (IOException e) {
                fast = new DatagramSocket(new InetSocketAddress(loopback, 0));
            }
            discovery = new DatagramSocket(new InetSocketAddress(loopback, requestedDiscoveryPort));
        } catch (IOException e) {
            // a port in use: nothing stays open
            stop();
            throw e;
        }
        running = true;
        thread("accept", this::acceptLoop);
        thread("fast", this::fastLoop);
        thread("discovery", this::discoveryLoop);
        log("listening on 127.0.0.1 tcp " + tcpPort() + ", udp " + udpPort() + ", discovery " + discoveryPort()
                + (secure ? " (asks for security)" : " (plain)") + ", " + data.remotes.size() + " remotes");
    }

    public synchronized void stop() {
        running = false;
        closeQuietly(server);
        if (fast != null) fast.close();
        if (discovery != null) discovery.close();
        for (Client c : clients) closeQuietly(c.socket);
        clients.clear();
    }

    public int tcpPort() { return server.getLocalPort(); }

    public int udpPort() { return fast.getLocalPort(); }

    public int discoveryPort() { return discovery.getLocalPort(); }

    /** Actions received (A7), as "REMOTE_ID ACTION_NAME[ key=value...]". */
    public List<String> actions() { return new ArrayList<>(actions); }

    /** Every packet received, as one line each, e.g. "HANDSHAKE", "AUTH refused", "LOAD media". */
    public List<String> requests() { return new ArrayList<>(requests); }

    /** Sends the packet to every authenticated client, e.g. a state update {A5, ID, Layout}. */
    public void push(Packet packet) {
        log("push " + describe(packet));
        for (Client c : clients) {
            if (c.authenticated) c.send(packet);
        }
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                Client client = new Client(socket);
                clients.add(client);
                log("client connected from " + socket.getRemoteSocketAddress());
                thread("client", client::readLoop);
            } catch (IOException e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    class Client {
        final Socket socket;
        final DataOutputStream out;
        String salt;
        String nonce;
        String session;
        volatile boolean authenticated;
        boolean fastEnabled;
        byte[] key;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length = in.readInt();
                    byte security = in.readByte();
                    if (length < 0 || length > MAX_LENGTH || (security != 0 && security != 1)) {
                        log("bad frame header, closing");
                        break;
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    if (security == 0) {
                        payload = key != null ? crypt(Cipher.DECRYPT_MODE, key, payload) : null;
                    }
                    Packet packet = decode(payload);
                    if (packet == null) {
                        log("unreadable packet dropped");
                        continue;
                    }
                    handle(this, packet, false);
                }
            } catch (IOException e) {
                // closed
            } finally {
                clients.remove(this);
                closeQuietly(socket);
                if (running) log("client disconnected");
            }
        }

        synchronized void send(Packet packet) {
            try {
                byte[] payload = ObjectSerializer.serialize(packet);
                boolean encrypt = authenticated && secure;
                if (encrypt) payload = crypt(Cipher.ENCRYPT_MODE, key, payload);
                out.writeInt(payload.length);
                out.writeByte(encrypt ? 0 : 1);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                log("send failed: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- protocol

    private void handle(Client client, Packet p, boolean viaFast) {
        if (p.Action == null) {
            if (Boolean.TRUE.equals(p.KeepAlive)) {
                record("KEEPALIVE");
                Packet reply = new Packet();
                reply.KeepAlive = true;
                client.send(reply);
            } else {
                record("packet without action");
            }
            return;
        }
        if (!client.authenticated && p.Action != 0 && p.Action != 1) {
            record("refused " + actionName(p.Action) + " (not authenticated)");
            return;
        }
        switch (p.Action) {
            case 0: { // HANDSHAKE
                record("HANDSHAKE version " + p.Version + " platform " + p.Platform);
                client.nonce = p.Password != null ? p.Password : "";
                client.salt = UUID.randomUUID().toString().replace("-", "");
                client.session = UUID.randomUUID().toString();
                client.authenticated = false;
                Packet r = reply(p);
                r.Version = 1;
                r.Password = client.salt;
                r.Session = client.session;
                r.Platform = "linux";
                r.Source = NAME;
                r.Capabilities = capabilities();
                client.send(r);
                break;
            }
            case 1: { // AUTH
                String expected = client.salt == null ? null : sha256Hex(client.salt + password + client.nonce);
                Packet r = reply(p);
                if (expected != null && expected.equals(p.Password)) {
                    record("AUTH ok");
                    r.Security = (byte) (secure ? 0 : 1);
                    client.send(r);
                    // Encryption2 is always offered: the key phrase is session + password.
                    client.key = sha256(client.session + password);
                    client.authenticated = true;
                } else {
                    record("AUTH refused (wrong password)");
                    r.Security = 2; // Security.INVALID
                    client.send(r);
                }
                break;
            }
            case 2: { // REMOTES
                record("REMOTES");
                Packet r = reply(p);
                r.Remotes = data.remotes();
                client.send(r);
                break;
            }
            case 3: { // LOAD
                record("LOAD " + p.ID);
                Packet r = reply(p);
                r.ID = p.ID;
                r.Layout = data.layouts.get(p.ID);
                client.send(r);
                break;
            }
            case 4: { // UNLOAD
                record("UNLOAD " + p.ID);
                Packet r = reply(p);
                r.ID = p.ID;
                client.send(r);
                break;
            }
            case 5: { // STATE
                record("STATE " + p.ID);
                Packet r = reply(p);
                r.ID = p.ID;
                r.Layout = state(p.ID);
                client.send(r);
                break;
            }
            case 7: { // ACTION
                String action = p.ID + " " + (p.Run != null ? p.Run.Name : null) + extras(p);
                actions.add(action);
                record("ACTION " + action + (viaFast ? " (fast)" : ""));
                break;
            }
            case 8: { // LAYOUT
                record("LAYOUT " + p.ID);
                Packet r = reply(p);
                r.ID = p.ID;
                r.Layout = data.layouts.get(p.ID);
                client.send(r);
                break;
            }
            case 9: { // SYNC: the full list, and the layouts whose hash the client lacks
                record("SYNC");
                Packet r = reply(p);
                r.Remotes = data.remotes();
                r.Hash = data.hash;
                r.Layouts = new LayoutList();
                for (Layout layout : data.layouts.values()) {
                    if (!clientHas(p.Layouts, layout)) {
                        Layout l = new Layout();
                        l.ID = layout.ID;
                        r.Layouts.add(l);
                    }
                }
                client.send(r);
                break;
            }
            case 10: { // HASH
                record("HASH");
                Packet r = reply(p);
                r.Hash = data.hash;
                client.send(r);
                break;
            }
            case 11: { // UPDATE
                if (p.Capabilities != null && p.Capabilities.Fast != null) client.fastEnabled = p.Capabilities.Fast;
                record("UPDATE fast=" + client.fastEnabled + (viaFast ? " (fast)" : ""));
                break;
            }
            default:
                record("ignored " + actionName(p.Action));
        }
    }

    private static Packet reply(Packet request) {
        Packet r = new Packet();
        r.Action = request.Action;
        r.Response = request.Action;
        return r;
    }

    private static Capabilities capabilities() {
        Capabilities c = new Capabilities();
        c.Actions = true;
        c.Sync = true;
        c.Grid = true;
        c.Loading = true;
        c.Encryption2 = true;
        c.ClientNonce = true;
        c.Fast = true;
        // Business is never reported: it would unlock the app's paid features.
        return c;
    }

    private static boolean clientHas(LayoutList have, Layout layout) {
        if (have == null) return false;
        for (Layout l : have) {
            if (layout.ID.equals(l.ID) && Objects.equals(layout.Hash, l.Hash)) return true;
        }
        return false;
    }

    /** The state of a remote: each control with an ID, flattened, with its current values. */
    private Layout state(String id) {
        Layout layout = data.layouts.get(id);
        Layout state = new Layout();
        state.Controls = new ControlList();
        if (layout != null && layout.Default != null) collect(layout.Default, state.Controls);
        return state;
    }

    private static void collect(Control c, ControlList into) {
        if (c.ID != null) {
            Control s = new Control();
            s.ID = c.ID;
            s.Type = c.Type;
            s.Text = c.Text;
            s.Progress = c.Progress;
            s.Checked = c.Checked;
            into.add(s);
        }
        if (c.Children != null) for (Control child : c.Children) collect(child, into);
    }

    private static String extras(Packet p) {
        StringBuilder b = new StringBuilder();
        if (p.Run != null && p.Run.Extras != null && p.Run.Extras.Values != null) {
            for (Extra e : p.Run.Extras.Values) b.append(' ').append(e.Key).append('=').append(e.Value);
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- UDP fast path and discovery

    private void fastLoop() {
        byte[] buf = new byte[65536];
        while (running) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                fast.receive(dp);
                byte[] bytes = Arrays.copyOf(dp.getData(), dp.getLength());
                if (bytes.length < 5) continue;
                int length = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
                if (length != bytes.length - 5) {
                    log("fast: bad datagram dropped");
                    continue;
                }
                byte[] payload = Arrays.copyOfRange(bytes, 5, bytes.length);
                // The session travels inside the (maybe encrypted) packet: try each client's key.
                for (Client c : clients) {
                    if (!c.authenticated) continue;
                    Packet p = decode(bytes[4] == 0 ? crypt(Cipher.DECRYPT_MODE, c.key, payload) : payload);
                    if (p != null && c.session.equals(p.Session)) {
                        handle(c, p, true);
                        break;
                    }
                }
            } catch (IOException e) {
                if (running) log("fast: " + e);
            }
        }
    }

    private void discoveryLoop() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                discovery.receive(dp);
                if (dp.getLength() < PROBE.length
                        || !Arrays.equals(Arrays.copyOf(dp.getData(), PROBE.length), PROBE)) {
                    continue;
                }
                record("DISCOVERY probe from " + dp.getSocketAddress());
                byte[] reply = discoveryReply();
                discovery.send(new DatagramPacket(reply, reply.length, dp.getSocketAddress()));
            } catch (IOException e) {
                if (running) log("discovery: " + e);
            }
        }
    }

    /** Prefix, then name, TCP port, enabled, MAC, UDP port, auto-connect, extra address. */
    private byte[] discoveryReply() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(REPLY_PREFIX);
        cString(b, NAME);
        cString(b, Integer.toString(tcpPort()));
        b.write(1);
        cString(b, MAC);
        cString(b, Integer.toString(udpPort()));
        b.write(0);
        cString(b, "");
        return b.toByteArray();
    }

    private static void cString(ByteArrayOutputStream b, String s) throws IOException {
        b.write(s.getBytes(StandardCharsets.UTF_8));
        b.write(0);
    }

    // ---------------------------------------------------------------- helpers

    private static Packet decode(byte[] payload) {
        if (payload == null) return null;
        try {
            return (Packet) ObjectDeserializer.deserialize(payload, Packet.class);
        } catch (Throwable t) {
            return null;
        }
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(String text) {
        StringBuilder b = new StringBuilder();
        for (byte x : sha256(text)) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static String actionName(byte action) {
        String[] names = { "HANDSHAKE", "AUTH", "REMOTES", "LOAD", "UNLOAD", "STATE", "EVENT", "ACTION",
                "LAYOUT", "SYNC", "HASH", "UPDATE" };
        return action >= 0 && action < names.length ? names[action] : "action " + action;
    }

    private static String describe(Packet p) {
        return (p.Action != null ? actionName(p.Action) : "packet") + (p.ID != null ? " " + p.ID : "");
    }

    private void record(String line) {
        requests.add(line);
        log(line);
    }

    private static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "stand-in-" + name);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        String password = args.length > 0 ? args[0] : "pwd";
        int tcp = args.length > 1 ? Integer.parseInt(args[1]) : 9512;
        int disc = args.length > 2 ? Integer.parseInt(args[2]) : DISCOVERY_PORT;
        boolean plain = args.length > 3 && args[3].equals("plain");
        StandInServer s = new StandInServer(password, tcp, disc).setSecure(!plain);
        s.start();
        for (Remote r : s.data.remotes) log("remote " + r.ID + ": " + r.Name);
        Thread.currentThread().join();
    }
}
