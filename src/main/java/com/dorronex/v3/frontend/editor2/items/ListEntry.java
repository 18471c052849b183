/*
 * Read-only display row of key, value and tag, plus a nesting level that the three-argument
 * constructor sets to 0.
 */
package com.dorronex.v3.frontend.editor2.items;

public class ListEntry {
    private String key;
    private String value;
    private String tag;
    private int level = 0;

    /**
     * Pages pass their title as key and their full key as tag.
     */
    public ListEntry(String key, String value, String tag) {
        this(key, value, tag, 0);
    }

    public ListEntry(String key, String value, String tag, int level) {
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.level = level;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }
}
