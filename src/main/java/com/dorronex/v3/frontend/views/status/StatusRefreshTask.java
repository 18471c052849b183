/*
 * Runnable that refreshes the status fragment and reposts itself on the fragment's handler after
 * 3000 ms, looping until onPause removes it.
 */
package com.dorronex.v3.frontend.views.status;

class StatusRefreshTask implements Runnable {

	final StatusFragment fragment;

	StatusRefreshTask(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refresh();

		fragment.handler.postDelayed(this, 3000);
	}

}
