/*
 * Serializable snapshot of one control for the watch, built by LayoutUtils.createSimpleControl.
 */
package com.dorronex.v3.wear;

import java.io.Serializable;

public class SimpleControl implements Serializable {
    public String ID;
    public String URI;
    public String action;
    public String color;
    public Byte icon;
    public byte[] image;
    public Integer index;
    public Integer prog;
    public Integer progmax;
    public String remoteid;
    public String text;
    public Byte type;
    public Object value;
    /**
     * Merges a newer snapshot. Text, image, type, icon, color and progress change only when the
     * new value is non-null. Value, action and URI are taken over whenever they differ, including
     * null, so those three can be cleared. ID, index and remoteid are never changed here, and the
     * image array is shared rather than copied.
     */
    public void update(SimpleControl nControl) {
        if (nControl.text != null) {
            this.text = nControl.text;
        }
        if (nControl.image != null) {
            this.image = nControl.image;
        }
        if (nControl.type != null) {
            this.type = nControl.type;
        }
        if (nControl.icon != null) {
            this.icon = nControl.icon;
        }
        if (nControl.color != null) {
            this.color = nControl.color;
        }
        if (nControl.progmax != null) {
            this.progmax = nControl.progmax;
        }
        if (nControl.prog != null) {
            this.prog = nControl.prog;
        }
        if (nControl.value != this.value) {
            this.value = nControl.value;
        }
        if (nControl.action != this.action) {
            this.action = nControl.action;
        }
        if (nControl.URI != this.URI) {
            this.URI = nControl.URI;
        }
    }
}
