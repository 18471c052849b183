package com.dorronex.v3.util;

import com.dorronex.v3.backend.core.RemoteEntry;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends Wake-on-LAN magic packets for a RemoteEntry on a background thread: wake starts a
 * WakeTask, whose run calls sendPackets. The entry's token is read as the MAC address, and the
 * host part of its path plus its optional extra field are used as further targets. The same UDP
 * packet goes to port 9 on the broadcast address, then the host, then the extra address, and
 * failures in each send are ignored.
 */
public class WakeOnLan {
	public static void wake(RemoteEntry entry) {
		new Thread(new WakeTask(entry)).start();
	}

	/**
	 * parseMac runs outside every try block, so an invalid token throws out of the thread before
	 * any packet is sent; isValidMac can check the token in advance.
	 */
	static void sendPackets(RemoteEntry entry) {
		final String macStr = entry.token;
		final String hostString = NetworkUtils.getHostPart(entry.path, "127.0.0.1");
		NetworkUtils.parseIntPair(entry.path, 9512, 9512);

		final int portLocal = 9;

		byte[] macBytes = parseMac(macStr);
		// A magic packet is six 0xFF bytes followed by the MAC repeated 16 times: 6 + 16*6 = 102
		// bytes.
		byte[] bytes = new byte[6 + 16 * macBytes.length];
		for (int i = 0; i < 6; i++) {
			bytes[i] = (byte) 0xff;
		}

		for (int i = 6; i < bytes.length; i += macBytes.length) {
			System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
		}

		// Send on local network
		try {
			// The broadcast target can be replaced through the "remoteir.broadcast" system
			// property.
			InetAddress address = InetAddress.getByName(System.getProperty("remoteir.broadcast", "255.255.255.255"));
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, portLocal);
			DatagramSocket socket = new DatagramSocket();
			try {
				socket.send(packet);
			} finally {
				socket.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				// Pauses 500 ms before the next send, even when this one failed, because the wait
				// sits in finally.
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}


		// Attempt to send to host as additional method
		try {
			InetAddress address = InetAddress.getByName(hostString);
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, portLocal);
			DatagramSocket socket = new DatagramSocket();
			try {
				socket.send(packet);
			} finally {
				socket.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}

		// Also send to the optional extra address
		try {
			// The third send is skipped when extra is null or empty.
			if (!(entry.extra == null || entry.extra.equals(""))) {
				InetAddress address = InetAddress.getByName(entry.extra);
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address,
						portLocal);
				DatagramSocket socket = new DatagramSocket();
				try {
					socket.send(packet);
				} finally {
					socket.close();
				}
			}
		} catch (Exception e) {
		}
	}

	public static boolean isValidMac(String entry) {
		try {
			parseMac(entry);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Accepts six hex groups split by ':' or '-' (mixed separators split the same way), or twelve
	 * hex digits that may contain spaces.
	 */
	private static byte[] parseMac(String macStr) {
		byte[] macBytes = new byte[6];
		List<String> macAddr = new ArrayList<>();
		if (macStr.contains(":") || macStr.contains("-")) {
			String[] macSplit = macStr.split("(\\:|\\-)");
			for (String nibble : macSplit)
				macAddr.add(nibble);
		} else {
			// Spaces are removed so that "aabb ccdd eeff" becomes twelve characters.
			macStr = macStr
					.replace(":", "")
					.replace("-", "")
					.replace(" ", "");

			if (macStr.length() != 12)
				throw new IllegalArgumentException("Invalid MAC address.");

			// substring reads two characters and advances i by 2 in the same expression.
			for (int i = 0; i < macStr.length(); ) {
				macAddr.add(macStr.substring(i, i += 2));
			}
		}

		// The separated form must give exactly six groups, so "aa:bb:cc:dd:ee" is rejected.
		if (macAddr.size() != 6)
			throw new IllegalArgumentException("Invalid MAC address.");

		try {
			for (int i = 0; i < 6; i++) {
				// The byte cast keeps the low 8 bits, so "ff" is stored as -1 and sent as 0xFF.
				macBytes[i] = (byte) Integer.parseInt(macAddr.get(i), 16);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid hex digit in MAC address.");
		}

		return macBytes;
	}
}
