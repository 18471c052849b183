/*
 * Pointer delta from the watch, used both for moving and for scrolling.
 */
package com.dorronex.v3.wear;

import java.io.Serializable;

public class SimpleMouse implements Serializable {
    public float dx;
    public float dy;
}
