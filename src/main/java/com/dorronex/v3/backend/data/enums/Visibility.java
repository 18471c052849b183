package com.dorronex.v3.backend.data.enums;

/**
 * Visibility of a view.
 */
public class Visibility {
    /**
     * Visible.
     */
    public static final byte Visible    = 0x00;

    /**
     * Invisible.
     */
    public static final byte Invisible  = 0x04;

    /**
     * Gone.
     */
    public static final byte Gone       = 0x08;
}
