/*
 * One message sent or received by the backend service, as an @Exported data object. All fields are
 * boxed or object types, so a packet sets only what it needs, as KeepAliveReceiver does with
 * KeepAlive alone. A packet can carry one Layout or a LayoutList, an Action to run, remotes,
 * capabilities, and session and password fields.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

public class Packet {
    @Exported
    public Byte Action;
    @Exported
    public Capabilities Capabilities;
    @Exported
    public String Destination;
    @Exported
    public Integer Hash;
    @Exported
    public String ID;
    @Exported
    public Boolean KeepAlive;
    @Exported
    public Layout Layout;
    @Exported
    @ArrayElement("com.dorronex.v3.backend.data.Layout")
    public LayoutList Layouts;
    @Exported
    public String Password;
    @Exported
    public String Platform;
    @Exported
    public Remotes Remotes;
    @Exported
    public Byte Request;
    @Exported
    public Byte Response;
    @Exported
    public Action Run;
    @Exported
    public Byte Security;
    @Exported
    public String Session;
    @Exported
    public String Source;
    @Exported
    public Integer Version;
}
