package com.dorronex.v3.connection;

/**
 * A transport to the server. write() goes on the reliable stream, send() on the fast datagram
 * path; both take whole frames.
 */
public interface Connection {

    void connect();

    SocketState getState();

    void send(byte[] buffer);

    void write(byte[] buffer);

    void close();
}
