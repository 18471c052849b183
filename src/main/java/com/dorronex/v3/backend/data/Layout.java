/*
 * Describes one screen of a remote as an @Exported data object. It holds an ID and a Hash, the
 * top-level Controls, a Default control, named Actions, colors and light/dark Themes, orientation,
 * scrolling and error text, and Actions for launch, pause, resume, orientation, gravity and
 * volume-key events.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

public class Layout {
    @Exported
    @ArrayElement("com.dorronex.v3.backend.data.Action")
    public ActionList Actions;
    @Exported
    public String Color;
    @Exported
    @ArrayElement("com.dorronex.v3.backend.data.Control")
    public ControlList Controls;
    @Exported
    public Theme Dark;
    @Exported
    public String DarkColor;
    @Exported
    public Control Default;
    @Exported
    public String Error;
    @Exported
    public Integer Hash;
    @Exported
    public String ID;
    @Exported
    public Theme Light;
    @Exported
    public String LightColor;
    @Exported
    public Boolean NoScroll;
    @Exported
    public Action OnGravity;
    @Exported
    public Action OnLaunch;
    @Exported
    public Action OnOrientation;
    @Exported
    public Action OnPause;
    @Exported
    public Action OnResume;
    @Exported
    public Action OnVolumeDown;
    @Exported
    public Action OnVolumeUp;
    @Exported
    public Byte Orientation;
}
