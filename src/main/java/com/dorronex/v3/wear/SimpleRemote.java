/*
 * Watch-side summary of one visible remote, with the names of its actions.
 */
package com.dorronex.v3.wear;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleRemote implements Serializable {
    public ArrayList<String> Actions;
    public String id;
    public byte[] image;
    public String name;
}
