package com.dorronex.v3.backend.data.enums;

/**
 * Security states.
 */
public class Security {
    /**
     * Security enabled.
     */
    public static final byte ENABLED = 0x00;

    /**
     * Security disabled.
     */
    public static final byte DISABLED = 0x01;

    /**
     * Invalid authentication.
     */
    public static final byte INVALID = 0x02;

    /**
     * Version mismatch.
     */
    public static final byte VERSION_MISMATCH = 0x03;
}
