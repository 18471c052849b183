/*
 * Runnable that sends a discovery broadcast through the fragment's scanner. It then posts the
 * fragment's refreshTask, not itself, to run again after 3000 ms.
 */
package com.dorronex.v3.frontend.views.servers;

class PeriodicRefreshTask implements Runnable {

	final ServersFragment fragment;

	PeriodicRefreshTask(ServersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.discoveryScanner.broadcast();
		fragment.handler.postDelayed(fragment.refreshTask, 3000);
	}

}
