package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

import java.util.Iterator;

/**
 * The exported fields form the serialized action. The put() overloads turn values into string
 * Extras.
 */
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
     * Shallow copy: a new list that holds the same Extra objects. A null source gives an empty
     * list.
     */
    private Extras copyExtras(Extras extras) {
        Extras extras2 = new Extras();
        extras2.Values = new ExtraList();
        if (!(extras == null || extras.Values == null)) {
            Iterator it = extras.Values.iterator();
            while (it.hasNext()) {
                extras2.Values.add((Extra) it.next());
            }
        }
        return extras2;
    }

    private Action putExtra(Extra extra) {
        // The copy keeps only Name, Target and Extras. URI, Destination, Help, Icon and Returns
        // are not carried over.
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

    /**
     * put() copies by default and leaves this action unchanged. Pass false to add in place through
     * addExtra().
     */
    public Action put(String str, String str2) {
        return put(str, str2, true);
    }

    public Action put(String str, String str2, boolean z) {
        Extra extra = new Extra();
        extra.Key = str;
        extra.Value = str2;
        if (z) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String str, boolean z) {
        return put(str, z, true);
    }

    public Action put(String str, boolean z, boolean z2) {
        Extra extra = new Extra();
        extra.Key = str;
        // Stored as "true" or "false".
        extra.Value = Boolean.toString(z);
        if (z2) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String str, int i) {
        return put(str, i, true);
    }

    public Action put(String str, int i, boolean z) {
        Extra extra = new Extra();
        extra.Key = str;
        extra.Value = Integer.toString(i);
        if (z) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    public Action put(String str, float f) {
        return put(str, f, true);
    }

    public Action put(String str, float f, boolean z) {
        Extra extra = new Extra();
        extra.Key = str;
        // Stored via Float.toString, so 0.5f becomes "0.5".
        extra.Value = Float.toString(f);
        if (z) {
            return putExtra(extra);
        }
        return addExtra(extra);
    }

    /**
     * Clears extras, Name and Target in place. URI and the other fields are kept.
     */
    public Action reset() {
        Extras extras = this.Extras;
        if (!(extras == null || extras.Values == null)) {
            this.Extras.Values.clear();
        }
        this.Name = null;
        this.Target = null;
        return this;
    }

    public Action set(String str, String str2) {
        this.Name = str;
        this.Target = str2;
        return this;
    }

    public Action() {
    }

    public Action(String str, String str2) {
        this.Name = str;
        this.Target = str2;
    }

    public Action(String str, String str2, Extras extras) {
        this.Name = str;
        this.Target = str2;
        this.Extras = extras;
    }

    public Action(String str) {
        this.URI = str;
    }
}
