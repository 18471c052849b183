/*
 * Data holder for one remote, with its identity, display text, icon bytes, tags, IR settings,
 * action list and flags. Each is a public field marked @Exported, and the Boolean fields are
 * boxed, so they stay null until set.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

public class Remote {

    public Remote() {
    }

    public Remote(String r) {
        Name = r;
    }

    @Exported
    public Boolean Hidden;

    @Exported
    public String Guid;

    @Exported
    public String ID;

    @Exported
    public String Name;

    @Exported
    public String FriendlyName;

    @Exported
    public String Author;

    @Exported
    public String Source;

    @Exported
    public byte[] Icon;

    @Exported
    public String Description;

    @Exported
    public RemoteTags Tags;

    @Exported
    public RemoteServiceIR IR;

    /**
     * The annotation names the class of each list element as a fully qualified string.
     */
    @ArrayElement("com.dorronex.v3.backend.data.Action")
    @Exported
    public ActionList Actions;

    @Exported
    public Boolean Detected;
}
