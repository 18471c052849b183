package com.dorronex.v3.backend.data.enums;

/**
 * Scale types for images in Remote objects.
 */
public class Scale {
    /**
     * Scale as Native Resolution.
     */
    public static final byte NATIVE = 0x00;

    /**
     * Scale Image to Fill Item.
     */
    public static final byte FILL   = 0x01;

    /**
     * Scale Image to Fit Item.
     */
    public static final byte FIT    = 0x02;

    /**
     * Scale as an icon.
     */
    public static final byte ICON   = 0x03;
}
