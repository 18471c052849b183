package com.dorronex.v3.util;

/**
 * A named colour theme: the colour strings used on light and on dark backgrounds.
 */
public class ThemePreset {
    public String name;
    public String lightColor;
    public String darkColor;

    public ThemePreset(String name, String light, String dark) {
        this.name = name;
        this.lightColor = light;
        this.darkColor = dark;
    }
}
