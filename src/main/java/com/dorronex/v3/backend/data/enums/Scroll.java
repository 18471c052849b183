package com.dorronex.v3.backend.data.enums;

/**
 * Scroll modes.
 */
public class Scroll {
    /**
     * No scrolling.
     */
    public static final byte None       = 0x00;

    /**
     * Vertical scrolling.
     */
    public static final byte Vertical   = 0x01;

    /**
     * Horizontal scrolling.
     */
    public static final byte Horizontal = 0x02;

    /**
     * Scrolling in both directions.
     */
    public static final byte Both       = 0x03;

    /**
     * Stretch.
     */
    public static final byte Stretch    = 0x04;
}
