/*
 * Describes an action sent to a remote: a name and target, or a URI, plus key/value extras and
 * display fields, all marked @Exported for serialization. The put overloads turn booleans, ints
 * and floats into strings with their toString methods. By default put returns a new Action with
 * the extra appended and leaves this one unchanged; with copy=false it appends to this Action and
 * returns it for chaining.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

import java.util.Iterator;

public class Action {
    @Exported
    public String Destination;
    @Exported
    public Extras Extras;
    @Exported
    public String Help;
    @Exported
    public Byte Icon;
    @Exported
    public String Name;
    @Exported
    public String Returns;
    @Exported
    public String Target;
    @Exported
    public String URI;

    /**
     * Always returns a non-null Extras with a fresh list; the Extra objects themselves are shared
     * with the source, not cloned.
     */
    private Extras copyExtras(Extras extras) {
        Extras copy = new Extras();
        copy.Values = new ExtraList();
        if (!(extras == null || extras.Values == null)) {
            Iterator<Extra> it = extras.Values.iterator();
            while (it.hasNext()) {
                copy.Values.add(it.next());
            }
        }
        return copy;
    }

    private Action putExtra(Extra extra) {
        // The copy keeps only Name, Target and Extras; fields such as URI, Destination and Icon
        // are left null on it.
        Action action = new Action(this.Name, this.Target, copyExtras(this.Extras));
        action.Extras.Values.add(extra);
        return action;
    }

    public Action addExtra(Extra extra) {
        if (this.Extras == null) {
            this.Extras = new Extras();
            this.Extras.Values = new ExtraList();
        }
        this.Extras.Values.add(extra);
        return this;
    }

    public Action put(String key, String value) {
        return put(key, value, true);
    }

    public Action put(String key, String value, boolean copy) {
        Extra extra = new Extra();
        extra.Key = key;
        extra.Value = value;
        if (copy) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String key, boolean value) {
        return put(key, value, true);
    }

    public Action put(String key, boolean value, boolean copy) {
        Extra extra = new Extra();
        extra.Key = key;
        // Boolean.toString gives "true" or "false", which Extras.getBool parses back.
        extra.Value = Boolean.toString(value);
        if (copy) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String key, int value) {
        return put(key, value, true);
    }

    public Action put(String key, int value, boolean copy) {
        Extra extra = new Extra();
        extra.Key = key;
        extra.Value = Integer.toString(value);
        if (copy) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String key, float value) {
        return put(key, value, true);
    }

    public Action put(String key, float value, boolean copy) {
        Extra extra = new Extra();
        extra.Key = key;
        // Float.toString gives text such as "0.5". Extras has no float getter, and its getInt
        // would return 0 for "0.5" because parseInt fails on it.
        extra.Value = Float.toString(value);
        if (copy) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action reset() {
        // Only the extras list, Name and Target are cleared. The Extras object, URI, Destination
        // and the other fields stay as they were, so the Action can be refilled with set and put.
        if (!(this.Extras == null || this.Extras.Values == null)) {
            this.Extras.Values.clear();
        }
        this.Name = null;
        this.Target = null;
        return this;
    }

    public Action set(String name, String target) {
        this.Name = name;
        this.Target = target;
        return this;
    }

    public Action() {
    }

    public Action(String name, String target) {
        this.Name = name;
        this.Target = target;
    }

    public Action(String name, String target, Extras extras) {
        this.Name = name;
        this.Target = target;
        this.Extras = extras;
    }

    public Action(String uri) {
        this.URI = uri;
    }
}
