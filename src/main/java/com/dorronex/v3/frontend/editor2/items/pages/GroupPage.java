/*
 * Option page whose choices are named groups, each owning its own page list; the current value
 * picks the one group whose pages join the flattened page sequence. The builder methods tag each
 * page with a group name and return this page so calls can be chained.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ItemList;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoicePageFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupPage extends OptionPage {
    /**
     * Groups in insertion order; getCount and getOption index straight into this list.
     */
    private List<Group> groups = new ArrayList<>();

    public GroupPage(Bundle args, Refreshable navigator, String fullKey, String title, boolean showTitle) {
        super(args, navigator, fullKey, title, showTitle);
    }

    @Override
    public BasePage findPage(String key) {
        // Searches every group, selected or not, so keys in hidden groups still resolve.
        if (getFullKey().equals(key)) {
            return this;
        }
        for (Group group: groups) {
            BasePage page = group.items.findItem(key);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    @Override
    public Fragment createPage() {
        return ChoicePageFragment.newInstance(getFullKey(), multi);
    }

    @Override
    public boolean isValid() {
        // Any non-empty value is valid, even one that names no group.
        return !TextUtils.isEmpty(getValue());
    }

    @Override
    public void submit() {
        // Listeners are refreshed before the parent class submits.
        navigator.refresh();
        super.submit();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public KeyEntry getOption(int index) {
        return groups.get(index).label;
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries) {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }

    @Override
    public void collectPages(ArrayList<BasePage> pages) {
        super.collectPages(pages);
        // Only the first group whose label name equals the value adds its pages; with no match,
        // only what the parent class collects is added.
        for (Group group : groups) {
            if (group.label.name.equals(getValue())) {
                group.items.collectItems(pages);
                break;
            }
        }
    }

    /**
     * Takes the title before the key, the reverse of the KeyEntry constructor it fills.
     */
    public GroupPage addEmptyGroup(String title, String key) {
        groups.add(new Group(new KeyEntry(key, title), new ItemList()));
        return this;
    }

    /**
     * Every page in the group is tagged with the given group name, and the label is built from the
     * key alone.
     */
    public GroupPage addGroup(String key, String group, BasePage... pages) {
        ItemList list = new ItemList(pages);
        for (BasePage page: list) {
            page.setGroup(group);
        }
        groups.add(new Group(new KeyEntry(key), list));
        return this;
    }

    public GroupPage addGroup(String title, String key, String group, BasePage... pages) {
        ItemList list = new ItemList(pages);
        for (BasePage page: list) {
            page.setGroup(group);
        }
        groups.add(new Group(new KeyEntry(key, title), list));
        return this;
    }

    /**
     * Returns this even when the condition is false, so chains keep going.
     */
    public GroupPage addGroupIf(boolean condition, String title, String key, String group, BasePage... pages) {
        if (condition) {
            addGroup(title, key, group, pages);
        }
        return this;
    }

    private static class Group {
        private Group(KeyEntry label, ItemList items) {
            this.label = label;
            this.items = items;
        }

        public KeyEntry label;
        public ItemList items;
    }
}
