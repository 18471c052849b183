/*
 * Checks whether the IR controller for the hosting activity reports any device and, if so,
 * finishes the scan fragment's scan unless its finished flag is already set.
 */
package com.dorronex.v3.frontend.views.welcome;

import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.frontend.ir.IrControllerHolder;

class DeviceCheckRunnable implements Runnable {
	final ScanFragment activity;
	
	DeviceCheckRunnable(ScanFragment activity) { 
		this.activity = activity;
	}
	
	@Override
	public void run() {
		IrController irController = IrControllerHolder.getInstance(activity.activity);
		if (irController.hasDevices()) {
			if (!activity.finished) {
				activity.finishScan();
			}				
		}	
	}	
}
