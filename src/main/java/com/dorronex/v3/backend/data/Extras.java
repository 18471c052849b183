/*
 * Wraps a list of Extra pairs and reads them by position or by case-insensitive key, converting to
 * boolean or int on demand. Missing values come back as "", false or 0 rather than null or an
 * exception.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

import java.util.ArrayList;
import java.util.Iterator;

public class Extras {
    @Exported
    @ArrayElement("com.dorronex.v3.backend.data.Extra")
    public ExtraList Values;

    /**
     * Returns the first Extra whose key matches ignoring case; entries with a null key, such as
     * those added by fill, never match.
     */
    private Extra get(String key) {
        if (this.Values != null) {
            Iterator<Extra> it = this.Values.iterator();
            while (it.hasNext()) {
                Extra next = it.next();
                if (next.Key != null && next.Key.equalsIgnoreCase(key)) {
                    return next;
                }
            }
        }
        return null;
    }

    private boolean has(String key) {
        if (this.Values != null) {
            Iterator<Extra> it = this.Values.iterator();
            while (it.hasNext()) {
                String nextKey = it.next().Key;
                if (nextKey != null && nextKey.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends one keyless Extra per string, so those values can be read only by index or through
     * the single-entry fallback; existing entries are kept.
     */
    public void fill(ArrayList<String> values) {
        if (this.Values == null) {
            this.Values = new ExtraList();
        }
        Iterator<String> it = values.iterator();
        while (it.hasNext()) {
            Extra extra = new Extra();
            extra.Value = it.next();
            this.Values.add(extra);
        }
    }

    public int length() {
        if (this.Values != null) {
            return this.Values.size();
        }
        return 0;
    }

    public String getStr(int index) {
        // Only the upper bound is checked: an index at or past length() returns "", as does any
        // non-negative index when Values is null.
        if (index < length()) {
            return this.Values.get(index).Value;
        }
        return "";
    }

    public boolean getBool(int index) {
        try {
            // parseBoolean returns true only for "true" in any letter case, so "yes" or "" gives
            // false.
            return Boolean.parseBoolean(getStr(index));
        } catch (Exception e) {
            return false;
        }
    }

    public int getInt(int index) {
        try {
            // A non-numeric or empty value makes parseInt throw, which is mapped to 0, so "" and
            // "0" read the same.
            return Integer.parseInt(getStr(index));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getStr(String key) {
        if (has(key)) {
            return get(key).Value;
        }
        // With a single entry, any key gets that one value. For example, after fill with ["on"],
        // getStr("state") returns "on".
        if (length() == 1) {
            return getStr(0);
        }
        return "";
    }

    public boolean getBool(String key) {
        try {
            return Boolean.parseBoolean(getStr(key));
        } catch (Exception e) {
            return false;
        }
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getStr(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds one key=value line per entry, each ending in a newline. A null key prints as "null",
     * so a filled value v gives "null=v\n".
     */
    public String toDataString() {
        String text = "";
        if (this.Values == null) {
            return text;
        }
        Iterator<Extra> it = this.Values.iterator();
        while (it.hasNext()) {
            Extra next = it.next();
            text = text + next.Key + "=" + next.Value + "\n";
        }
        return text;
    }
}
