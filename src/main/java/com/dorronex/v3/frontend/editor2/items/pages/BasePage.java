/*
 * Base for wizard pages that keep their answer in a Bundle under a key derived from the page's
 * group and key. Subclasses supply the input fragment through createPage and their summary rows
 * through collectEntries. Values are written and read through putValue and getValue, the list
 * forms, and the indexed forms. submit logs the page and hands it to the navigator's applyItem.
 * findPage and collectPages let a caller walk pages, and here they match or add only this page
 * unless a subclass overrides them.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.util.Log;

import com.dorronex.v3.frontend.editor2.items.Collectable;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public abstract class BasePage implements Collectable
{
    /**
     * The only constructor always replaces this default with the bundle passed in, so pages built
     * on the same bundle read and write one store.
     */
    private Bundle args = new Bundle();

    protected boolean enabled = true;
    protected String group;
    protected String key;
    protected String title;
    protected String hint;
    protected BasePage parent;
    protected Refreshable navigator;
	
	protected BasePage(Bundle bundle, Refreshable backend, String title, String key, String hint)
	{
        this.navigator = backend;
        this.args = bundle;
		this.title = title;
		this.key = key;
        this.hint = hint;
	}

    void setParent(BasePage parent)
    {
        this.parent = parent;
    }

    public void putValue(String value) {args.putString(getKey(), value);}

    public Bundle getArgs()
    {
        return args;
    }

    public String getKey()
    {
        // The storage key is the full key with a leading underscore; group "a" and key "b" give
        // "_a:b".
        return "_" + getFullKey();
    }

    public String getValue()
    {
        return args.getString(getKey());
    }

    public ArrayList<String> getValues() {return args.getStringArrayList(getKey());}

    public String getHint() {return hint;}

    public String getFullKey()
    {
        // Without a group the bare key is used; the group is set through setGroup, for example by
        // RemoteListPage.addChild.
        return group != null ? group + ":" + key : key;
    }

    public BasePage getParent() {return parent;}

    public String getTitle()
    {
        return title;
    }

    public boolean isEnabled() {return this.enabled;}

    public abstract Fragment createPage();

    public void onShown()
    {

    }

    /**
     * Logs at verbose level, then passes this page to the navigator; RemoteListPage wraps extra
     * steps around this call.
     */
    public void submit()
    {
        Log.v("UR24", toString());
        navigator.applyItem(this);
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * Matches only this page; pages that hold children override this to search them too.
     */
    public BasePage findPage(String fullKey)
    {
        return getFullKey().equals(fullKey) ? this : null;
    }

    void setGroup(String group) { this.group = group;}

    public abstract void collectEntries(ArrayList<ListEntry> entries);

    public void collectPages(ArrayList<BasePage> pages)
    {
        pages.add(this);
    }

    public void putValues(ArrayList<String> values)
    {
        args.putStringArrayList(getKey(), values);
    }

    /**
     * Returns this page so the call can be chained onto construction.
     */
    public BasePage setEnabled(boolean enable)
    {
        enabled = enable;
        return this;
    }

    public String getValueAt(int index)
    {
        // The index is appended to the key with no separator, so index 2 of "_a:b" is stored under
        // "_a:b2".
        return args.getString(getKey() + index);
    }

    public void putValueAt(int index, String value)
    {
        args.putString(getKey() + index, value);
    }
}
