/*
 * Lifecycle states of the backend connection, including three kinds of disconnection.
 */
package com.dorronex.v3.backend.core;

public enum ConnectionState {
    INITIAL,
    CONNECTING,
    CONNECTED,
    NOTCONNECTED_WAITINGFORINTERNET,
    NOTCONNECTED_UNKNOWNREASON,
    FORCE_DISCONNECTED
}
