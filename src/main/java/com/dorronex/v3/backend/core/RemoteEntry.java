/*
 * Holds one remote's settings and converts lists of them to and from a single string. Entries are
 * joined with ';' and the fields within an entry with '|', in the order host, port, label, path,
 * token, extra. parse fills fields left to right and leaves missing ones empty, so short strings
 * still yield an entry. equals and hashCode both ignore port, enabled and visible.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteEntry {
    public boolean enabled;
    public boolean visible;
    public String extra;
    public String host;
    public String label;
    public String path;
    public String port;
    public String token;

    public RemoteEntry() {
        // Every string field starts as an empty string rather than null, so toString and equals
        // can call methods on them.
        this("", "", "", "", "", "");
    }

    public RemoteEntry(String host, String port, String label, String path, String token, String extra) {
        this.host = host;
        this.port = port;
        this.label = label;
        this.path = path;
        this.token = token;
        this.extra = extra;
    }

    public static List<RemoteEntry> parseList(String text) {
        ArrayList<RemoteEntry> entries = new ArrayList<>();
        // An empty string gives an empty list; without this check split would return one element
        // and produce a blank entry.
        if (!text.equalsIgnoreCase("")) {
            // split drops trailing empty strings, so "a;b;" yields two entries.
            for (String entry : text.split(";")) {
                entries.add(parse(entry));
            }
        }
        return entries;
    }

    public static String formatList(List<RemoteEntry> list) {
        ArrayList<String> entries = new ArrayList<>();
        for (RemoteEntry remoteEntry : list) {
            entries.add(format(remoteEntry));
        }
        return AppHelper.join(AppHelper.toArray(entries), ";");
    }

    public static String format(RemoteEntry remoteEntry) {
        return AppHelper.join(new String[]{remoteEntry.host, remoteEntry.port, remoteEntry.label, remoteEntry.path, remoteEntry.token, remoteEntry.extra}, "|");
    }

    public static RemoteEntry parse(String text) {
        RemoteEntry remoteEntry = new RemoteEntry();
        if (text != null) {
            // The pipe is escaped because split takes a regular expression. Trailing empty fields
            // are dropped, so "h|1||||" gives length 2, and label through extra keep their empty
            // defaults.
            String[] split = text.split("\\|");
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
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RemoteEntry)) {
            return super.equals(obj);
        }
        RemoteEntry remoteEntry = (RemoteEntry) obj;
        return remoteEntry.host.equals(this.host) && remoteEntry.path.equals(this.path) && remoteEntry.label.equals(this.label) && remoteEntry.token.equals(this.token) && remoteEntry.extra.equals(this.extra);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so entries that equals treats as the same also hash
        // alike.
        int hash = (this.host != null ? this.host.hashCode() : 0) * 31;
        hash = (hash + (this.label != null ? this.label.hashCode() : 0)) * 31;
        hash = (hash + (this.path != null ? this.path.hashCode() : 0)) * 31;
        hash = (hash + (this.token != null ? this.token.hashCode() : 0)) * 31;
        return hash + (this.extra != null ? this.extra.hashCode() : 0);
    }

    @Override
    public String toString() {
        // An entry with no label, host or path prints as an empty string; otherwise it prints as
        // "label: host, path".
        if (this.label.equalsIgnoreCase("") && this.host.equalsIgnoreCase("") && this.path.equalsIgnoreCase("")) {
            return "";
        }
        return this.label + ": " + this.host + ", " + this.path;
    }
}
