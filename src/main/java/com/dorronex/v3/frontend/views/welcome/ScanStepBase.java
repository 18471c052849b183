/*
 * Scan-step contract: startScanning begins a fragment's timed work and stopScanning cancels it.
 */
package com.dorronex.v3.frontend.views.welcome;

public abstract class ScanStepBase extends androidx.fragment.app.Fragment {

    abstract void startScanning();

    abstract void stopScanning();
}
