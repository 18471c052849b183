package com.dorronex.v3.backend.data.enums;

/**
 * Text alignment for a node or object.
 */
public class Alignment {
    /**
     * Aligns all items to the left.
     */
    public static final byte Left    = 0x03;

    /**
     * Aligns all items to the center.
     */
    public static final byte Center  = 0x11;

    /**
     * Aligns all items to the right.
     */
    public static final byte Right   = 0x05;
}
