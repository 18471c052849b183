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
     * Keys match case-insensitively, the first match wins, and null keys never match.
     */
    private Extra get(String str) {
        ArrayList<Extra> arrayList = this.Values;
        if (arrayList != null) {
            Iterator<Extra> it = arrayList.iterator();
            while (it.hasNext()) {
                Extra next = it.next();
                String str2 = next.Key;
                if (str2 != null && str2.equalsIgnoreCase(str)) {
                    return next;
                }
            }
        }
        return null;
    }

    private boolean has(String str) {
        ArrayList<Extra> arrayList = this.Values;
        if (arrayList != null) {
            Iterator<Extra> it = arrayList.iterator();
            while (it.hasNext()) {
                String str2 = it.next().Key;
                if (str2 != null && str2.equalsIgnoreCase(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds values with null keys, so they can be read only by index or through the single-value
     * fallback in getStr(String).
     */
    public void fill(ArrayList<String> arrayList) {
        if (this.Values == null) {
            this.Values = new ExtraList();
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            Extra extra = new Extra();
            extra.Value = it.next();
            this.Values.add(extra);
        }
    }

    public int length() {
        ArrayList<Extra> arrayList = this.Values;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public String getStr(int i) {
        // An index at or past the end yields "".
        if (i < length()) {
            return this.Values.get(i).Value;
        }
        return "";
    }

    public boolean getBool(int i) {
        try {
            // parseBoolean is true only for "true" in any letter case; anything else, including
            // "", is false.
            return Boolean.parseBoolean(getStr(i));
        } catch (Exception unused) {
            return false;
        }
    }

    public int getInt(int i) {
        try {
            // Text that won't parse gives 0: "12" gives 12, but "1.5" or "" gives 0.
            return Integer.parseInt(getStr(i));
        } catch (Exception unused) {
            return 0;
        }
    }

    public String getStr(String str) {
        if (has(str)) {
            return get(str).Value;
        }
        // With exactly one value, that value is returned for any name, whatever its key.
        if (length() == 1) {
            return getStr(0);
        }
        return "";
    }

    public boolean getBool(String str) {
        try {
            return Boolean.parseBoolean(getStr(str));
        } catch (Exception unused) {
            return false;
        }
    }

    public int getInt(String str) {
        try {
            return Integer.parseInt(getStr(str));
        } catch (Exception unused) {
            return 0;
        }
    }

    public String toDataString() {
        String str = "";
        if (this.Values == null) {
            return str;
        }
        Iterator<Extra> it = this.Values.iterator();
        while (it.hasNext()) {
            str = str + it.next() + "\n";
        }
        return str;
    }
}
