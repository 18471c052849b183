package com.dorronex.v3.util;

/**
 * One icon of RemoteIcons: its byte id, its name and the drawables for light and dark themes.
 */
public class IconEntry {
    public byte id;
    public String name;
    public int lightResId;
    public int darkResId;

    public IconEntry(byte id, String name, int lightResId, int darkResId) {
        this.id = id;
        this.name = name;
        this.lightResId = lightResId;
        this.darkResId = darkResId;
    }
}
