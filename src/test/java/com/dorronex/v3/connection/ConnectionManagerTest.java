/*
 * Each test sets up a loopback ServerSocket and a DatagramSocket, saves them with password
 * "secret" as the host in AppPrefs and lets ConnectionManager connect. The test then plays the
 * peer by hand. The manager reports through a Handler on the main looper, so listener events and
 * packets only arrive while waitFor idles that looper. On the wire, frames are checked as a
 * four-byte payload length, one security byte and the payload, built or read with Frame, AesCipher
 * and the serializers.
 */
package com.dorronex.v3.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.AppPrefs;
import app.remote.AesCipher;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * ConnectionManager over a real SocketConnector against a bare loopback peer: the frames on the
 * wire, the AES path and a broken stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks in arrival order, such as "changed true" then "lost".
     */
    private final List<String> events = new ArrayList<>();
    private final List<Packet> received = new ArrayList<>();
    private ServerSocket server;
    private DatagramSocket udp;
    private Socket peer;
    private ConnectionManager manager;

    private final ManagerListener listener = new ManagerListener() {
        @Override public void onConnectionChanged(boolean connected) { events.add("changed " + connected); }
        @Override public void onConnectionLost() { events.add("lost"); }
        @Override public void onPacketReceived(Packet packet) { received.add(packet); }
        @Override public void onStatusChanged(int current, int expected) { }
    };

    /**
     * The manager connects before accept is called; accept and every read on peer time out after 5
     * s, so a stuck test fails instead of hanging.
     */
    @Before
    public void connect() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(0, 1, loopback);
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        udp.setSoTimeout(5000);
        AppPrefs.setHost(context, new RemoteEntry("peer", "secret", "tcp",
                "127.0.0.1:" + server.getLocalPort() + "," + udp.getLocalPort(), "", ""));
        manager = new ConnectionManager(context, new Handler(Looper.getMainLooper()), listener);
        manager.connect();
        server.setSoTimeout(5000);
        peer = server.accept();
        peer.setSoTimeout(5000);
        waitFor(() -> events.contains("changed true"));
        assertTrue(manager.isConnected());
    }

    @After
    public void close() throws Exception {
        // The manager disconnects first, then the peer's sockets close.
        manager.disconnect();
        peer.close();
        server.close();
        udp.close();
    }

    /**
     * Up to 500 rounds of sleeping 10 ms and idling the main looper, about 5 s, then the condition
     * is asserted once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Packet packet(String id) {
        Packet p = new Packet();
        // Every test packet uses Action 10 and differs only in ID.
        p.Action = (byte) 10;
        p.ID = id;
        return p;
    }

    @Test
    public void securePacketsAreEncryptedWithSessionAndCredentialsBothWays() throws Exception {
        // A TCP send with both following flags set and session "S1"; the key becomes "S1" followed
        // by the password.
        manager.send(packet("up"), false, true, true, "S1");

        DataInputStream in = new DataInputStream(peer.getInputStream());
        // The leading int sizes the payload array, so it counts payload bytes only; the security
        // byte read next must be 0.
        byte[] payload = new byte[in.readInt()];
        assertEquals(0, in.readByte());
        in.readFully(payload);
        byte[] plain = ObjectSerializer.serialize(packet("up"));
        // The ciphertext differs from the plain serialization and decrypts back to it under
        // "S1secret".
        assertFalse(Arrays.equals(plain, payload));
        assertArrayEquals(plain, new AesCipher("S1secret").decrypt(payload));

        // Replies: one under the session key, one under a wrong key (dropped), one plain.
        OutputStream out = peer.getOutputStream();
        out.write(new Frame(new AesCipher("S1secret").encrypt(ObjectSerializer.serialize(packet("down"))), true).toBytes());
        out.write(new Frame(new AesCipher("S2secret").encrypt(ObjectSerializer.serialize(packet("bad"))), true).toBytes());
        out.write(new Frame(ObjectSerializer.serialize(packet("plain")), false).toBytes());
        out.flush();
        // The packet under "S2secret" is dropped without ending the connection: the plain frame
        // after it still arrives, and exactly two packets come in, in order.
        waitFor(() -> received.size() >= 2);
        assertEquals("down", received.get(0).ID);
        assertEquals("plain", received.get(1).ID);
        assertEquals(2, received.size());
    }

    @Test
    public void fastPacketsGoAsOneDatagramAndWithoutEncryption2TheKeyIsTheCredentials() throws Exception {
        // The first flag sends by UDP; with the fourth flag off, the key is the password alone,
        // without the session.
        manager.send(packet("fast"), true, true, false, "S1");

        DatagramPacket dp = new DatagramPacket(new byte[2048], 2048);
        udp.receive(dp);
        // The 2048-byte buffer holds the whole datagram, and the copy is trimmed to the bytes that
        // arrived.
        byte[] bytes = Arrays.copyOf(dp.getData(), dp.getLength());
        // The length field excludes the header, and the payload follows at byte 5, right after the
        // security byte.
        assertEquals(bytes.length - Frame.HEADER_LENGTH, ByteUtils.readInt(bytes, 0));
        assertEquals(0, bytes[4]);
        Packet p = (Packet) ObjectDeserializer.deserialize(
                new AesCipher("secret").decrypt(Arrays.copyOfRange(bytes, 5, bytes.length)), Packet.class);
        assertEquals("fast", p.ID);
    }

    @Test
    public void aBadFrameHeaderDropsTheConnection() throws Exception {
        OutputStream out = peer.getOutputStream();
        // The length field has its top bit set, so read big-endian, as DataInputStream reads it in
        // the first test, it is negative; the manager must report the loss and count itself
        // disconnected.
        out.write(new byte[]{(byte) 0x80, 0, 0, 0, 1});
        out.flush();
        waitFor(() -> events.contains("lost"));
        assertFalse(manager.isConnected());
    }
}
