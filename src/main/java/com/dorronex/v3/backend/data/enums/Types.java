package com.dorronex.v3.backend.data.enums;

/**
 * Types of remote nodes.
 */
public class Types {
    /**
     * Horizontal layout.
     */
    public static final byte HORIZONTAL   = 0x00;

    /**
     * Vertical layout.
     */
    public static final byte VERTICAL     = 0x01;

    /**
     * Relative layout.
     */
    public static final byte RELATIVE     = 0x02;

    /**
     * Button.
     */
    public static final byte BUTTON       = 0x03;

    /**
     * Label.
     */
    public static final byte LABEL        = 0x04;

    /**
     * List.
     */
    public static final byte LIST         = 0x05;

    /**
     * Item.
     */
    public static final byte ITEM         = 0x06;

    /**
     * Slider.
     */
    public static final byte SLIDER       = 0x07;

    /**
     * Action.
     */
    public static final byte ACTION       = 0x08;

    /**
     * Message.
     */
    public static final byte MESSAGE      = 0x09;

    /**
     * Dialog.
     */
    public static final byte DIALOG       = 0x0A;

    /**
     * Input.
     */
    public static final byte INPUT        = 0x0B;

    /**
     * Orb.
     */
    public static final byte ORB          = 0x0C;

    /**
     * Image.
     */
    public static final byte IMAGE        = 0x0D;
    /**
     * Textbox.
     */
    public static final byte TEXTBOX      = 0x0E;
    /**
     * Toggle.
     */
    public static final byte TOGGLE       = 0x0F;

    /**
     * Toggle orb.
     */
    public static final byte TORB         = 0x10;

    /**
     * Touch area.
     */
    public static final byte TOUCH        = 0x11;

    /**
     * Grid.
     */
    public static final byte GRID         = 0x14;

    /**
     * Row.
     */
    public static final byte ROW          = 0x15;

    /**
     * Tabs.
     */
    public static final byte TABS         = 0x16;

    /**
     * Space.
     */
    public static final byte SPACE      = 0x17;

    /**
     * Area.
     */
    public static final byte AREA         = 0x18;

    /**
     * D-Pad (Directional Pad).
     */
    public static final byte DPAD         = 0x19;
}
