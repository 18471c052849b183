package com.dorronex.v3.frontend.controls;

/**
 * When OnHold is set, each run only reschedules itself and sends nothing.
 */
class HoldRepeater implements Runnable {
	final ControlButton owner;

	HoldRepeater(ControlButton owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// If OnHold is undefined just run OnTap repetitively
		if (owner.control.OnHold == null)
			owner.factory.sendAction(owner.control.OnTap);

		// Keep repeating...
		owner.handler.postDelayed(owner.holdRunnable, 100);
	}
}
