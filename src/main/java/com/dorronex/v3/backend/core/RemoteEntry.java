package com.dorronex.v3.backend.core;

import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved remote target. Its text form is six '|'-separated fields, with entries joined by ';', so
 * no field may contain either character. enabled and visible are not written.
 */
public class RemoteEntry {
    public boolean enabled;
    public boolean visible;
    public String extra;
    public String host;
    public String label;
    public String path;
    public String port;
    public String token;

    /**
     * All six text fields start as "", so parse() leaves missing trailing fields empty rather than
     * null.
     */
    public RemoteEntry() {
        this("", "", "", "", "", "");
    }

    public RemoteEntry(String str, String str2, String str3, String str4, String str5, String str6) {
        this.host = str;
        this.port = str2;
        this.label = str3;
        this.path = str4;
        this.token = str5;
        this.extra = str6;
    }

    public static List<RemoteEntry> parseList(String str) {
        ArrayList arrayList = new ArrayList();
        // Empty input gives an empty list, not one blank entry.
        if (!str.equalsIgnoreCase("")) {
            for (String str2 : str.split(";")) {
                arrayList.add(parse(str2));
            }
        }
        return arrayList;
    }

    public static String formatList(List<RemoteEntry> list) {
        ArrayList arrayList = new ArrayList();
        for (RemoteEntry remoteEntry : list) {
            arrayList.add(format(remoteEntry));
        }
        return AppHelper.join(AppHelper.toArray(arrayList), ";");
    }

    public static String format(RemoteEntry remoteEntry) {
        // This field order must match the indices read in parse(). For example, host "h" and port
        // "1" with the rest empty join to "h|1||||".
        return AppHelper.join(new String[]{remoteEntry.host, remoteEntry.port, remoteEntry.label, remoteEntry.path, remoteEntry.token, remoteEntry.extra}, "|");
    }

    public static RemoteEntry parse(String str) {
        RemoteEntry remoteEntry = new RemoteEntry();
        if (str != null) {
            // The pipe is escaped because split() takes a regex. Trailing empty fields are
            // dropped, so "h|1||||" gives length 2 and the rest keep their defaults.
            String[] split = str.split("\\|");
            int length = split.length;
            if (length > 0) {
                remoteEntry.host = split[0];
            }
            if (length > 1) {
                remoteEntry.port = split[1];
            }
            if (length > 2) {
                remoteEntry.label = split[2];
            }
            if (length > 3) {
                remoteEntry.path = split[3];
            }
            if (length > 4) {
                remoteEntry.token = split[4];
            }
            if (length > 5) {
                remoteEntry.extra = split[5];
            }
        }
        return remoteEntry;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RemoteEntry)) {
            return super.equals(obj);
        }
        RemoteEntry remoteEntry = (RemoteEntry) obj;
        // port is not compared, so entries that differ only in port are equal.
        if (!remoteEntry.host.equals(this.host) || !remoteEntry.path.equals(this.path) || !remoteEntry.label.equals(this.label) || !remoteEntry.token.equals(this.token) || !remoteEntry.extra.equals(this.extra)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals and leaves out port, so equal entries hash alike.
        String str = this.host;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.label;
        int i4 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.path;
        int i5 = (i4 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.token;
        int i6 = (i5 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.extra;
        return i6 + (str5 != null ? str5.hashCode() : 0);
    }

    @Override
    public String toString() {
        // An entry with no label, host or path prints as "".
        if (this.label.equalsIgnoreCase("") && this.host.equalsIgnoreCase("") && this.path.equalsIgnoreCase("")) {
            return "";
        }
        return this.label + ": " + this.host + ", " + this.path;
    }
}
