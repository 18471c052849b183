/*
 * Repeats the selected child's tap while a JoystickView direction is held. Each run sends OnTap,
 * reposts itself after 100 ms and vibrates, until the view removes it from its handler.
 */
package com.dorronex.v3.frontend.controls;

import com.dorronex.v3.util.AppHelper;

class TabRepeater implements Runnable {
	final JoystickView owner;

	TabRepeater(JoystickView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// selectedIndex is read on each run, so the repeat follows whichever child is selected at
		// that moment.
		owner.factory.sendAction(owner.control.Children.get(owner.selectedIndex).OnTap);

		// Keep repeating...
		owner.handler.postDelayed(owner.repeatRunnable, 100);

		AppHelper.vibrateIfEnabled(owner.factory.getHost().getContext());
	}
}
