/*
 * Sends the welcome flow to the trouble step when the timeout fires before the scan has finished.
 */
package com.dorronex.v3.frontend.views.welcome;

class TimeoutRunnable implements Runnable {
	final ScanFragment activity;
	
	TimeoutRunnable(ScanFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (!activity.finished) {
			activity.activity.showTroubleStep();
		}	
	}
}
