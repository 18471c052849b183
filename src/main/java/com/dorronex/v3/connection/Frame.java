package com.dorronex.v3.connection;

import com.dorronex.v3.backend.data.enums.Security;

/**
 * One message on the wire: a big-endian int32 payload length, one security byte
 * (Security.ENABLED = 0: payload is AES-encrypted, Security.DISABLED = 1: plain) and the payload,
 * a serialized Packet. The same frame is used on TCP and, one per datagram, on the UDP fast path.
 */
public class Frame {

    public static final int HEADER_LENGTH = 5;

    public final byte[] data;
    public final boolean encrypted;

    public Frame(byte[] data, boolean encrypted) {
        this.data = data;
        this.encrypted = encrypted;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[HEADER_LENGTH + data.length];
        ByteUtils.writeInt(bytes, 0, data.length);
        bytes[4] = encrypted ? Security.ENABLED : Security.DISABLED;
        System.arraycopy(data, 0, bytes, HEADER_LENGTH, data.length);
        return bytes;
    }
}
