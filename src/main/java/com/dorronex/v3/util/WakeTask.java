package com.dorronex.v3.util;

import com.dorronex.v3.backend.core.RemoteEntry;

/**
 * Runnable that sends the wake packets for one RemoteEntry when a thread runs it.
 */
class WakeTask implements Runnable {
	final RemoteEntry device;

	WakeTask(RemoteEntry device) {
		this.device = device;
	}

	@Override
	public void run() {
		WakeOnLan.sendPackets(device);
	}
}
