/*
 * Ordered list of top-level pages that hands search and flattening to each page in turn.
 */
package com.dorronex.v3.frontend.editor2.items;

import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

import java.util.ArrayList;

public class ItemList extends ArrayList<BasePage> implements Collectable {

    public ItemList() {
    }

    /**
     * Searches each page's subtree before moving on to the next page; returns null when nothing
     * matches or the list is empty.
     */
    public BasePage findItem(String key) {
        for (BasePage basePage : this) {
            BasePage selectedPage = basePage.findPage(key);
            if (selectedPage != null) {
                return selectedPage;
            }
        }
        return null;
    }
    
    public ItemList(BasePage... pages) {
        for (BasePage page : pages) {
            add(page);
        }
    }

    /**
     * Appends to the caller's list rather than returning a new one, so repeated calls accumulate.
     */
    public void collectItems(ArrayList<BasePage> items) {
        for (BasePage page : this) {
            page.collectPages(items);
        }
    }
}
