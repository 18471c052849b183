/*
 * Static helpers for network checks and IPv4 arithmetic: testing the type of the active
 * connection, splitting "host:a,b" entries into a host string and two ints, and packing,
 * byte-swapping and enumerating addresses held in ints. The methods share no state.
 */
package com.dorronex.v3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {
	public static boolean isConnectedTo(Context context, int typeEnum) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null here, so the method returns false rather than throwing.
		return info != null
				&& info.getType() == typeEnum
				&& info.isConnected();
	}

	/**
	 * Reads up to two comma-separated ints after the first colon, each falling back to its default
	 * on its own; "h:80,81" gives {80,81}, "h:80" gives {80,defaultB}, "h:x,81" gives
	 * {defaultA,81}, and no colon gives both defaults.
	 */
	public static int[] parseIntPair(String entry, int defaultA, int defaultB) {
		int[] defaults = new int[]{defaultA, defaultB};
		String[] hostSplit = entry.split(":");
		if (hostSplit.length >= 2) {
			String[] portSplit = hostSplit[1].split(",");
			for (int i = 0; i < portSplit.length && i < defaults.length; i++) {
				try {
					defaults[i] = Integer.parseInt(portSplit[i]);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return defaults;
	}

	public static String getHostPart(String entry, String defaultVal) {
		String[] hostSplit = entry.split(":");
		// An empty entry splits to one empty piece and returns ""; only an entry of colons alone
		// splits to no pieces and yields defaultVal.
		return hostSplit.length >= 1 ? hostSplit[0] : defaultVal;
	}

	/**
	 * Shifts earlier bytes up by multiplying by 256, so (192,168,1,10) gives 0xC0A8010A, negative
	 * as an int but with the right bits; arguments above 255 overlap the next byte.
	 */
	public static int packBytes(int w, int x, int y, int z) {
		int n = w;
		n = n * 256 | x;
		n = n * 256 | y;
		n = n * 256 | z;

		return n;
	}

	/**
	 * Swaps byte order end for end: 0x0A01A8C0 becomes 0xC0A8010A.
	 */
	public static int reverseBytes(int iIntegerVal) {
		int[] bytes = new int[4];

		bytes[3] = (iIntegerVal >> 24) & 0xFF;
		bytes[2] = (iIntegerVal >> 16) & 0xFF;
		bytes[1] = (iIntegerVal >> 8) & 0xFF;
		bytes[0] = iIntegerVal & 0xFF;

		int var = 0;
		for (int i = 0; i < 4; i++)
			var |= (bytes[i] & 0xFF) << (8 * (3 - i));

		return var;
	}

	public static List<String> enumerateHosts(int ipAddr, int mask) {
		int val = 1;
		int n = mask;

		// Counts the mask's trailing zero bits as a power of two, e.g. 0xFFFFFF00 gives val 256;
		// the mask needs at least one set bit for this loop to end.
		while ((n & 1) == 0) {
			val = val * 2;
			n >>= 1;
		}

		List<String> hosts = new ArrayList<>(256);
		// Starting at 1 and stopping before val-1 leaves out the all-zero and all-ones host parts,
		// so a /24 gives 254 addresses.
		for (int i = 1; i < val - 1; i++) {
			// & binds tighter than |, so the host index is ORed onto the network part; the long
			// mask keeps the address unsigned for the divisions below.
			long bytes = (ipAddr & mask | i) & 0xFFFFFFFFL;
			hosts.add(String.format("%d.%d.%d.%d", (bytes / 16777216) & 0xFF, (bytes / 65536) & 0xFF,
					(bytes / 256) & 0xFF, bytes & 0xFF));
		}

		return hosts;
	}
}
