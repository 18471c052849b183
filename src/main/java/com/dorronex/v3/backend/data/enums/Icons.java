package com.dorronex.v3.backend.data.enums;

/**
 * Icon IDs for commonly used button images.
 */
public class Icons {
    /**
     * Left arrow icon.
     */
    public static final byte LEFT       = 0x00;

    /**
     * Right arrow icon.
     */
    public static final byte RIGHT      = 0x01;

    /**
     * Up arrow icon.
     */
    public static final byte UP         = 0x02;

    /**
     * Down arrow icon.
     */
    public static final byte DOWN       = 0x03;

    /**
     * Play icon.
     */
    public static final byte PLAY       = 0x04;

    /**
     * Pause icon.
     */
    public static final byte PAUSE      = 0x05;

    /**
     * Stop icon.
     */
    public static final byte STOP       = 0x06;

    /**
     * Next icon.
     */
    public static final byte NEXT       = 0x07;

    /**
     * Previous icon.
     */
    public static final byte PREVIOUS   = 0x08;

    /**
     * Fast-forward icon.
     */
    public static final byte FF         = 0x09;

    /**
     * Rewind icon.
     */
    public static final byte RWD        = 0x0A;

    /**
     * Record icon.
     */
    public static final byte RECORD     = 0x0B;

    /**
     * Volume up icon.
     */
    public static final byte VUP        = 0x0C;

    /**
     * Volume down icon.
     */
    public static final byte VDOWN      = 0x0D;

    /**
     * Volume mute icon.
     */
    public static final byte VMUTE      = 0x0E;

    /**
     * Back icon.
     */
    public static final byte BACK       = 0x0F;

    /**
     * Backspace icon.
     */
    public static final byte BACKSPACE  = 0x10;

    /**
     * Full-screen icon.
     */
    public static final byte FULLSCREEN = 0x11;

    /**
     * Home icon.
     */
    public static final byte HOME       = 0x12;

    /**
     * Camera icon.
     */
    public static final byte CAMERA     = 0x13;

    /**
     * List icon.
     */
    public static final byte LIST       = 0x14;

    /**
     * Select icon.
     */
    public static final byte SELECT     = 0x15;

    /**
     * Up-arrow icon.
     */
    public static final byte ARROW_UP   = 0x16;

    /**
     * More icon.
     */
    public static final byte MORE       = 0x17;

    /**
     * Refresh icon.
     */
    public static final byte REFRESH    = 0x18;

    /**
     * No icon.
     */
    public static final byte NO_ICON    = 0x19;

    /**
     * File icon.
     */
    public static final byte FILE       = 0x1A;

    /**
     * Folder icon.
     */
    public static final byte FOLDER     = 0x1B;

    /**
     * Computer icon.
     */
    public static final byte COMPUTER   = 0x1C;

    /**
     * Favorite icon.
     */
    public static final byte FAVORITE   = 0x1D;

    /**
     * Play/pause icon.
     */
    public static final byte PLAY_PAUSE = 0x1E;

    /**
     * Rotate Left icon.
     */
    public static final byte ROTATE_LEFT= 0x1F;

    /**
     * Rotate Right icon.
     */
    public static final byte ROTATE_RIGHT = 0x20;

    /**
     * Zoom In icon.
     */
    public static final byte ZOOM_IN    = 0x21;

    /**
     * Zoom Out icon.
     */
    public static final byte ZOOM_OUT   = 0x22;

    /**
     * Folder-open icon.
     */
    public static final byte FOLDER_OPEN= 0x23;

    /**
     * Close Doc icon.
     */
    public static final byte DOC_CLOSE  = 0x24;

    /**
     * Left Doc icon.
     */
    public static final byte DOC_LEFT   = 0x25;

    /**
     * Right Doc icon.
     */
    public static final byte DOC_RIGHT  = 0x26;

    /**
     * Zoom Normal icon.
     */
    public static final byte ZOOM_NORMAL=0x27;

    /**
     * Window icon.
     */
    public static final byte WINDOW     = 0x28;

    /**
     * New Doc icon.
     */
    public static final byte DOC_NEW    = 0x29;

    /**
     * Switch Doc icon.
     */
    public static final byte DOC_SWITCH = 0x2A;

    /**
     * Search icon.
     */
    public static final byte SEARCH     = 0x2B;

    /**
     * Web icon.
     */
    public static final byte WEB        = 0x2C;

    /**
     * Windows icon.
     */
    public static final byte WINDOWS    = 0x2D;

    /**
     * Thumbs-up icon.
     */
    public static final byte THUMBS_UP  = 0x2E;

    /**
     * Thumbs-down icon.
     */
    public static final byte THUMBS_DOWN= 0x2F;

    /**
     * Power icon.
     */
    public static final byte POWER      = 0x30;

    /**
     * On icon.
     */
    public static final byte ON         = 0x31;

    /**
     * Off icon.
     */
    public static final byte OFF        = 0x32;

    /**
     * Microphone icon.
     */
    public static final byte MIC        = 0x33;

    /**
     * Config icon.
     */
    public static final byte CONFIG     = 0x34;

    /**
     * Unlock icon.
     */
    public static final byte UNLOCK     = 0x35;

    /**
     * Lock icon.
     */
    public static final byte LOCK       = 0x37;

    /**
     * Eject icon.
     */
    public static final byte EJECT      = 0x36;

    /**
     * Flash icon.
     */
    public static final byte FLASH      = 0x38;

    /**
     * SD icon.
     */
    public static final byte SD         = 0x39;

    /**
     * HD icon.
     */
    public static final byte HD         = 0x3A;

    /**
     * Arrow-down icon.
     */
    public static final byte ARROW_DOWN = 0x3B;

    /**
     * Arrow-left icon.
     */
    public static final byte ARROW_LEFT = 0x3C;

    /**
     * Arrow-right icon.
     */
    public static final byte ARROW_RIGHT= 0x3D;

    /**
     * Repeat icon.
     */
    public static final byte REPEAT     = 0x3E;

    /**
     * Shuffle icon.
     */
    public static final byte SHUFFLE    = 0x3F;

}
