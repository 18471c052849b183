/*
 * Root of an editor page tree that also passes refresh and applyItem calls on to registered
 * Refreshable listeners. Subclasses supply the page list through createRoot. reload must run
 * before collectItems or findItem, because root stays null until then.
 */
package com.dorronex.v3.frontend.editor2.items;

import android.content.Context;
import android.os.Bundle;

import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

import java.util.ArrayList;
import java.util.List;

public abstract class EditorNode implements Refreshable {
    private List<Refreshable> children = new ArrayList<>();
    protected Bundle bundle;
    private ItemList root;
    public Context context;

    protected abstract ItemList createRoot();

    /**
     * Replaces the whole page tree, so pages and their state from the previous root are dropped.
     */
    public void reload() {
        root = createRoot();
    }

    public EditorNode(Context context) {
        this.context = context;
    }

    @Override
    public void refresh() {
        // Listeners are called in the order they were added.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).refresh();
        }
    }

    public List<BasePage> collectItems() {
        ArrayList<BasePage> items = new ArrayList<>();
        root.collectItems(items);
        return items;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void applyItem(BasePage item) {
        for (int i = 0; i < children.size(); i ++) {
            children.get(i).applyItem(item);
        }
    }

    public void removeChild(Refreshable child) {
        children.remove(child);
    }

    /**
     * Delegates to the root list, so the first page in list order whose subtree holds the key
     * wins.
     */
    public BasePage findItem(String key) {
        return root.findItem(key);
    }

    public void addChild(Refreshable child) {
        children.add(child);
    }
}
