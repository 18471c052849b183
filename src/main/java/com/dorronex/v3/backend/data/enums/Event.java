package com.dorronex.v3.backend.data.enums;

/**
 * Event tells which event was fired.
 */
public class Event {
    /**
     * Click event.
     */
    public static final byte CLICK      = 0x00;

    /**
     * Item tap.
     */
    public static final byte ITEM       = 0x01;

    /**
     * Long tap.
     */
    public static final byte LONG       = 0x02;

    /**
     * Progress change.
     */
    public static final byte PROGRESS   = 0x03;

    /**
     * Start.
     */
    public static final byte START      = 0x04;

    /**
     * Stop.
     */
    public static final byte STOP       = 0x05;

    /**
     * Cancel.
     */
    public static final byte CANCEL     = 0x06;

    /**
     * Keyboard input.
     */
    public static final byte KEYBOARD   = 0x07;

    /**
     * Mouse input.
     */
    public static final byte MOUSE      = 0x08;

    /**
     * Key input.
     */
    public static final byte KEY        = 0x09;

    /**
     * Launch.
     */
    public static final byte LAUNCH     = 0x0A;

    /**
     * Phone event.
     */
    public static final byte PHONE      = 0x0B;
}
