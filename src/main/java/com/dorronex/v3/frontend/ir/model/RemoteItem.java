/*
 * Pairs a driver type with a JSON object of details and moves them to and from JSON text under the
 * keys Type and Info. fromJson and toString use the same two keys, so text from toString can be
 * read back by fromJson. equals and hashCode both work on the type and on the JSON text of info.
 * Title and summary come from the type's string resources when it has them, otherwise from the
 * Title and Summary entries in info.
 */
package com.dorronex.v3.frontend.ir.model;

import android.content.Context;

import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RemoteItem {

    public DriverType type;
    public JSONObject info;

    public static RemoteItem fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            RemoteItem item = new RemoteItem();

            // getString and getJSONObject throw JSONException for a missing or wrongly typed key,
            // which is caught below; an unknown type name makes DriverType.valueOf throw
            // IllegalArgumentException, which is not caught here.
            item.type = DriverType.valueOf(object.getString("Type"));
            item.info = object.getJSONObject("Info");

            return item;
        }
        catch (JSONException e) {
            // Callers get null, not an exception, for malformed or incomplete JSON.
            return null; 
        }
    }

    /**
     * Used only by fromJson, which sets both fields right after.
     */
    private RemoteItem() { }

    public RemoteItem(DriverType type) {
        // Starts with an empty info object, so getTitle, equals and toString never read a null
        // info.
        this(type, new JSONObject());
    }

    public RemoteItem(DriverType type, JSONObject info) {
        this.type = type;
        this.info = info;
    }

    public CharSequence getTitle(Context context) {
        // A resource id of 0 means the type has no name string, so the title falls back to info;
        // optString returns an empty string when Title is absent.
        if (type.getNameRes() != 0) {
            return context.getString(type.getNameRes());
        }
        else {
            return this.info.optString("Title");
        }
    }

    public CharSequence getSummary(Context context) {
        if (type.getSummaryRes() != 0) {
            return context.getString(type.getSummaryRes());
        }
        else {
            return this.info.optString("Summary");
        }
    }

    @Override
    public boolean equals(Object arg0) {
        if (this == arg0) return true;
        if ((arg0 == null) || (RemoteItem.class != arg0.getClass())) return false;

        RemoteItem other = (RemoteItem) arg0;
        // info is compared by its JSON text, so two items are equal only when their info objects
        // serialize to the same string.
        return (type == other.type && info.toString().equals(other.info.toString()));
    }

    @Override
    public int hashCode() {
        int r = type.hashCode();
        // hash the JSON text, as equals() compares it
        r = (31 * r) + info.toString().hashCode();
        return r;
    }

    @Override
    public String toString() {
        try {
            // Writes an object with Type as the enum name and Info as the nested object, the shape
            // fromJson reads; a JSONException yields null instead of text.
            return new JSONStringer().object().key("Type").value(type.name()).key("Info").value(info).endObject()
                    .toString();
        }
        catch (JSONException e) {
            return null;
        }
    }

}
