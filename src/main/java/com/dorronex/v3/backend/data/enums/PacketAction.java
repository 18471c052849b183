package com.dorronex.v3.backend.data.enums;

/**
 * PacketAction indicates the action of a network packet.
 */
public class PacketAction {
    /**
     * Handshake.
     */
    public static final byte HANDSHAKE = 0x00;
    /**
     * Authenticate.
     */
    public static final byte AUTHENTICATE = 0x01;
    /**
     * Remotes.
     */
    public static final byte REMOTES = 0x02;
    /**
     * Load a remote.
     */
    public static final byte LOAD = 0x03;
    /**
     * Unload a remote.
     */
    public static final byte UNLOAD = 0x04;
    /**
     * State.
     */
    public static final byte STATE = 0x05;
    /**
     * Event.
     */
    public static final byte EVENT = 0x06;
    /**
     * Action.
     */
    public static final byte ACTION = 0x07;
    /**
     * Layout.
     */
    public static final byte LAYOUT = 0x08;
    /**
     * Sync.
     */
    public static final byte SYNC = 0x09;
    /**
     * Hash.
     */
    public static final byte HASH = 0x0a;
    /**
     * Update.
     */
    public static final byte UPDATE = 0x0b;
}
