/*
 * Receives each found IR device result and only writes it to the log under the scan fragment's
 * tag; onResult does not use the stored fragment.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.util.Log;

import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

/**
 * Callback that logs a found IR device.
 *
 */
class IrDeviceFoundListener implements ResultCallback {
	final ScanFragment activity;

	IrDeviceFoundListener(ScanFragment activity) { 
		this.activity = activity;
	}

	@Override
	public void onResult(RemoteItem remote) {
		Log.i(ScanFragment.TAG, "Found IR device: " + remote.toString());
	}
}
