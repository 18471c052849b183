/*
 * Page for picking several values from KeyEntry options, shown by a MultipleExtraFragment built
 * from the full key. The chosen values are stored as a string list under the page key. The page
 * counts as valid only when that list holds at least one value, and it adds one summary row per
 * value.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.MultipleExtraFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.Fragment;

public class ChoicePage extends BasePage
{
    protected ArrayList<KeyEntry> options = new ArrayList<KeyEntry>();
    private MultipleExtraFragment.PageType pageFactory;

    public ChoicePage(Bundle bundle, Refreshable backend, String title, String key, String hint, MultipleExtraFragment.PageType factory)
    {
        super(bundle, backend, title, key, hint);
        pageFactory = factory;
    }

    public ChoicePage addEntries(KeyEntry... options)
    {
        this.options.addAll(Arrays.asList(options));
        return this;
    }


    @Override
    public Fragment createPage()
    {
        return MultipleExtraFragment.newInstance(getFullKey());
    }

    /**
     * Stores a single string through putValue and returns this page for chaining.
     */
    public ChoicePage withValue(String value)
    {
        this.putValue(value);
        return this;
    }

    @Override
    public boolean isValid()
    {
        return getValues() != null && getValues().size() > 0;
    }

    public ArrayList<KeyEntry> getOptions()
    {
        return options;
    }

    public MultipleExtraFragment.PageType getPageType()
    {
        return pageFactory;
    }

    /**
     * Clears and refills the same list rather than assigning a new one, so a list obtained earlier
     * from getOptions sees the new options.
     */
    public ChoicePage setOptions(List<KeyEntry> newOptions)
    {
        options.clear();
        options.addAll(newOptions);
        return this;
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        // Each value becomes a row titled with its index and keyed with "&" plus the index. With
        // title "Extras", key "x" and values [a, b], the rows are "Extras 0"/a under "x&0" and
        // "Extras 1"/b under "x&1". No rows are added when no list is stored.
        ArrayList<String> values = getValues();
        if (values != null && values.size() > 0)
        {
            for (int i = 0; i < values.size(); i++)
            {
                entries.add(new ListEntry(getTitle() + " " + i, values.get(i), getFullKey() + "&" + i));
            }
        }
    }
}
