/*
 * Static byte-array helpers: a copy of an array's prefix, and reading or writing the big-endian
 * 32-bit int that Frame and ReceiveBuffer use as a frame's length.
 */
package com.dorronex.v3.connection;

import java.util.Arrays;

public class ByteUtils {

    /**
     * The first length bytes of data, as a new array.
     */
    public static byte[] truncate(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    /**
     * Big-endian int32 at offset.
     */
    public static int readInt(byte[] data, int offset) {
        // Each byte is masked with 0xff so a negative byte does not sign-extend. Example: bytes 00
        // 00 01 02 give 258.
        return ((data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }

    /**
     * The reverse of readInt: writes value over data[offset..offset+3], most significant byte
     * first.
     */
    public static void writeInt(byte[] data, int offset, int value) {
        data[offset]     = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }
}
