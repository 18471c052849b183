/*
 * Exported visual theme values. Text and state colors are strings, the background, toggled and
 * button colors come as start/end string pairs, and button corner and border sizes are Integers.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

public class Theme {

    @Exported
    public String Color;

    @Exported
    public String Normal;

    @Exported
    public String Active;

    @Exported
    public String Focus;

    @Exported
    public String BackColorStart;

    @Exported
    public String BackColorEnd;

    @Exported
    public String ToggledColorStart;

    @Exported
    public String ToggledColorEnd;

    @Exported
    public String ButtonColorStart;

    @Exported
    public String ButtonColorEnd;

    @Exported
    public String ButtonBorderColor;

    @Exported
    public Integer ButtonCorners;

    @Exported
    public Integer ButtonBorder;

    @Exported
    public String TextColor;

}
