/*
 * Receives each RemoteItem a driver's discovery reports, possibly from background threads.
 */
package com.dorronex.v3.frontend.ir.driver;

import com.dorronex.v3.frontend.ir.model.RemoteItem;

public interface ResultCallback {
    void onResult(RemoteItem remoteItem);
}
