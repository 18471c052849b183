/*
 * Robolectric tests of BroadcastDiscovery. The first runs a StandInServer on UDP 9511 and checks
 * the entry built from its reply to a probe. The second sends hand-built replies straight to the
 * discovery socket to check how the prefix and the optional fields are read. Entries reach the
 * found list through the listener, and waitForFound polls that list while running any tasks queued
 * on the main looper.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorronex.v3.backend.core.RemoteEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BroadcastDiscoveryTest {

    private final List<RemoteEntry> found = new ArrayList<>();
    private final BroadcastDiscovery.Listener listener = entry -> found.add(entry);
    private BroadcastDiscovery discovery;
    private StandInServer server;

    @After
    public void tearDown() {
        if (discovery != null) discovery.stop();
        if (server != null) server.stop();
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, and stops early once n entries are in.
     * It returns either way, so on a timeout it is the caller's size assert that fails.
     */
    private void waitForFound(int n) throws InterruptedException {
        for (int i = 0; i < 300 && found.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The probe to the broadcast address (here 127.0.0.1) on UDP 9511 finds the server. */
    @Test
    public void broadcastFindsTheServer() throws Exception {
        // Sets the broadcast target to loopback through a system property, so the local server
        // receives the probe.
        System.setProperty("remoteir.broadcast", "127.0.0.1");
        // Password "pwd", TCP port 0 and UDP 9511. The asserted path reads the actual ports back
        // through tcpPort() and udpPort().
        server = new StandInServer("pwd", 0, 9511);
        // 9511 may be held for a moment by another test run on this machine
        for (int i = 0; ; i++) {
            try {
                server.start();
                break;
            } catch (java.net.BindException e) {
                // Gives up after 51 attempts, about five seconds of 100 ms waits, and rethrows the
                // last BindException.
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }

        discovery = new BroadcastDiscovery(RuntimeEnvironment.getApplication(), false, listener);
        discovery.start();
        // start comes before broadcast, and the reply must produce exactly one entry.
        discovery.broadcast();
        waitForFound(1);

        assertEquals(1, found.size());
        RemoteEntry entry = found.get(0);
        assertEquals(StandInServer.NAME, entry.host);
        assertEquals("tcp", entry.label);
        assertEquals("127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), entry.path);
        assertEquals(StandInServer.MAC, entry.token);
        assertTrue(entry.enabled);
    }

    /**
     * Builds a raw reply from the prefix bytes followed by each string as UTF-8 with a zero
     * terminator. The marker "<true>" is the exception: it is written as the single byte 1 with no
     * terminator. For example, reply(p, "Old", "1234") is p, then O l d 0, then 1 2 3 4 0.
     */
    private static byte[] reply(byte[] prefix, String... strings) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(prefix);
        for (String s : strings) {
            if (s.equals("<true>")) b.write(1);
            else {
                b.write(s.getBytes(StandardCharsets.UTF_8));
                b.write(0);
            }
        }
        return b.toByteArray();
    }

    /** An old-style reply (no UDP port) uses the TCP port twice, "Ignore" means no MAC, and a
     * reply without the prefix is dropped. */
    @Test
    public void repliesAreParsedByPrefixAndOptionalFields() throws Exception {
        discovery = new BroadcastDiscovery(RuntimeEnvironment.getApplication(), false, listener);
        discovery.start();
        // Replies go straight to the discovery socket's local port, so no server and no probe are
        // needed.
        int port = discovery.socket.getLocalPort();
        byte[] prefix = new byte[30];
        // Builds a 30-byte prefix by repeating a 10-byte pattern three times. The wrong copy
        // differs only in its last byte, so a reply is dropped even when just that byte is off.
        for (int i = 0; i < 30; i++) prefix[i] = new byte[]{41, 45, 98, 64, 32, 104, 41, 20, 41, 105}[i % 10];
        byte[] wrong = prefix.clone();
        wrong[29] = 0;

        try (DatagramSocket s = new DatagramSocket()) {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            // If the mismatched reply were accepted, found would hold an "Other" entry and fail
            // the size or host assert.
            byte[] bad = reply(wrong, "Other", "1234", "<true>", "Ignore");
            s.send(new DatagramPacket(bad, bad.length, loopback, port));
            // Fields in order: the name, TCP port "1234", the flag byte, and "Ignore" where the
            // MAC goes. There is no UDP port field.
            byte[] old = reply(prefix, "Old", "1234", "<true>", "Ignore");
            s.send(new DatagramPacket(old, old.length, loopback, port));
        }
        waitForFound(1);

        assertEquals(1, found.size());
        RemoteEntry entry = found.get(0);
        assertEquals("Old", entry.host);
        // With no UDP port, the TCP port fills both slots: 1234 gives ":1234,1234".
        assertEquals("127.0.0.1:1234,1234", entry.path);
        assertEquals("", entry.token);
        assertFalse(entry.visible);
    }
}
