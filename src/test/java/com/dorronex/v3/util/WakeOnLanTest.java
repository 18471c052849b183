/*
 * Checks wake-on-LAN from two sides. A deep link given to BackendService must send the same magic
 * packet to the broadcast address and to the server's address. AppHelper.sendWakeOnLan must refuse
 * a non-TCP server and a bad MAC with toasts. setUp redirects the broadcast address through the
 * remoteir.broadcast system property and starts a StandInServer with password "secret". tearDown
 * stops both and restores the property as it was.
 */
package com.dorronex.v3.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.BackendTestSupport;
import com.dorronex.v3.backend.core.RemoteEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import standin.server.StandInServer;

/**
 * A wake-on-LAN deep link handed to BackendService sends the magic packet for the active
 * server's MAC to the broadcast address (pointed at 127.0.0.3 here) and to the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeOnLanTest {
	private StandInServer server;
	private ServiceController<BackendService> controller;
	/**
	 * The previous value of remoteir.broadcast, or null when it was unset.
	 */
	private String broadcast;

	@Before
	public void setUp() throws Exception {
		broadcast = System.getProperty("remoteir.broadcast");
		System.setProperty("remoteir.broadcast", "127.0.0.3");
		server = new StandInServer("secret");
		server.start();
	}

	@After
	public void tearDown() {
		// Only the first test starts the service, so controller can be null here.
		if (controller != null) controller.destroy();
		server.stop();
		// Restores the prior value, or clears the property if there was none, so later tests see
		// the JVM's original setting.
		if (broadcast != null) System.setProperty("remoteir.broadcast", broadcast);
		else System.clearProperty("remoteir.broadcast");
	}

	@Test
	public void wolLinkSendsMagicPacketToBroadcastAndHost() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The path packs address, TCP port and UDP port as "host:tcp,udp"; the MAC is
		// StandInServer.MAC.
		RemoteEntry entry = new RemoteEntry("localhost", "secret", "tcp",
				"127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), StandInServer.MAC, "");
		// Saved as a server and made the active host, since the packet is built from the active
		// server's entry.
		ServerManager.addServer(context, entry, false);
		AppPrefs.setHost(context, entry);

		// One socket on port 9 per target address. Both are bound before the service starts, so
		// neither packet arrives before its receiver exists.
		try (DatagramSocket lan = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 9));
				DatagramSocket host = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9))) {
			// A five-second timeout turns a missing packet into a failed test instead of a hang.
			lan.setSoTimeout(5000);
			host.setSoTimeout(5000);

			Intent intent = new Intent(context, BackendService.class).putExtra("URI", "ur://intent/device:wol");
			controller = BackendTestSupport.startBackend(intent);
			shadowOf(Looper.getMainLooper()).idle();

			// A magic packet is six 0xff bytes followed by the MAC sixteen times: 6 + 16 × 6 = 102
			// bytes. The copies start at offsets 6, 12, … 96.
			byte[] expected = new byte[102];
			Arrays.fill(expected, 0, 6, (byte) 0xff);
			for (int i = 6; i < 102; i += 6) {
				System.arraycopy(new byte[]{2, 0, 0, 0, (byte) 0x95, 0x12}, 0, expected, i, 6);
			}
			assertArrayEquals(expected, receive(lan));
			assertArrayEquals(expected, receive(host));
		}
	}

	@Test
	public void onlyTcpServersWithAValidMacAreWoken() {
		Context context = RuntimeEnvironment.getApplication();
		// A Bluetooth host gets the requires-TCP toast, even with a MAC set.
		AppPrefs.setHost(context, new RemoteEntry("phone", "", "bt", "", StandInServer.MAC, ""));
		AppHelper.sendWakeOnLan(context, null);
		assertEquals(context.getString(R.string.wol_requires_tcp), ShadowToast.getTextOfLatestToast());

		// A TCP host whose MAC has only five groups gets the failure toast instead.
		AppPrefs.setHost(context, new RemoteEntry("pc", "", "tcp", "127.0.0.1", "00-11-22-33-44", ""));
		AppHelper.sendWakeOnLan(context, null);
		assertEquals(context.getString(R.string.wol_failed), ShadowToast.getTextOfLatestToast());
		// Non-hex digits make a MAC invalid; space-separated groups of four hex digits are
		// accepted.
		assertFalse(WakeOnLan.isValidMac("00:11:22:33:44:GG"));
		assertTrue(WakeOnLan.isValidMac("0011 2233 4455"));
	}

	/**
	 * The 200-byte buffer is larger than a 102-byte packet. Copying only getLength bytes makes the
	 * array comparison exact.
	 */
	private static byte[] receive(DatagramSocket socket) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[200], 200);
		socket.receive(packet);
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}
}
