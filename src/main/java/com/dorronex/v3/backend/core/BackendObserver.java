/*
 * BackendService calls these to give a client the BackendConnection and to take it back.
 */
package com.dorronex.v3.backend.core;

public interface BackendObserver {

    void onBackendAttached(BackendConnection backend);
    void onBackendDetached(BackendConnection backend);

}
