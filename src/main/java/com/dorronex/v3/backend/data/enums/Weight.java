package com.dorronex.v3.backend.data.enums;

/**
 * Weight values.
 */
public class Weight {
    /**
     * Content wrap.
     */
    public static final byte WRAP  = 0;
}
