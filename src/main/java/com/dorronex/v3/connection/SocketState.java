package com.dorronex.v3.connection;

/**
 * State of a Connection: NONE before connect() and after close() or a loss, CONNECTING while the
 * connect thread runs, CONNECTED once the sockets are up.
 */
public enum SocketState {
    NONE,
    CONNECTING,
    CONNECTED
}
