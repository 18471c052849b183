/*
 * Sends one discovery broadcast, then reposts the activity's poll runnable, itself a ScanRunnable,
 * one second later, repeating until removed from the handler.
 */
package com.dorronex.v3.frontend.views.welcome;

class ScanRunnable implements Runnable {
	final WelcomeActivity activity;
	ScanRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.scanner.broadcast();
		activity.handler.postDelayed(activity.pollRunnable, 1000);	
	}	
}
