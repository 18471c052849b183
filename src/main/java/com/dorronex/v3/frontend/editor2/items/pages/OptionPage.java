/*
 * Single- or multi-select page over a list of KeyEntry options, shown by a ChoicePageFragment
 * built from the full key and the multiple flag. Options are appended through addEntries,
 * addItems, addRemotes, or the background loader given to loadAsync, whose result is added on the
 * main thread. createPage keeps the fragment it builds in picker. The page is valid when a
 * non-empty single value is stored, and it summarises as one row.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoicePageFragment;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.Fragment;

public class OptionPage extends BasePage
{
    /**
     * Read by position through getCount and getOption; every source appends to it, and duplicates
     * are kept.
     */
    protected ArrayList<KeyEntry> options = new ArrayList<KeyEntry>();
    protected ChoicePageFragment picker;
    protected boolean multi;

    public OptionPage(Bundle bundle, Refreshable backend, String title, String key, boolean multiple)
    {
        // This constructor passes a null hint.
        super(bundle, backend, title, key, null);
        this.multi = multiple;
    }

    public OptionPage(Bundle bundle, Refreshable backend, String title, String key, String hint, boolean multiple)
    {
        super(bundle, backend, title, key, hint);
        this.multi = multiple;
    }

    /**
     * Starts a plain thread that runs the loader, whose result the main thread then appends to
     * options, and returns at once.
     * Options may still be empty when the page is built.
     */
    public OptionPage loadAsync(final ItemLoader loader)
    {
        new Thread(new AddItemsTask(this, loader)).start();
        return this;
    }

    @Override
    public Fragment createPage()
    {
        // Each call builds a new fragment and replaces the one held in picker.
        picker = ChoicePageFragment.newInstance(getFullKey(), multi);
        return picker;
    }

    public OptionPage addItems(ArrayList<KeyEntry> values)
    {
        options.addAll(values);
        return this;
    }

    @Override
    public boolean isValid()
    {
        // Reads only the single string value, whatever the multi flag is.
        return getValue() != null && !TextUtils.isEmpty(getValue());
    }

    public int getCount()
    {
        return options.size();
    }

    public OptionPage addEntries(KeyEntry...options)
    {
        this.options.addAll(Arrays.asList(options));
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
     */
    public KeyEntry getOption(int index)
    {
        return options.get(index);
    }

    /**
     * Supplies options for loadAsync; load runs on a background thread, so it may block.
     */
    public interface ItemLoader
    {
        public ArrayList<KeyEntry> load();
    }

    public OptionPage addRemotes(ArrayList<Remote> newRemotes, boolean showAll)
    {
        // A null list adds nothing. Each remaining remote becomes one option built from its ID,
        // name, icon and description.
        if (newRemotes != null)
        {
            for (Remote remote : newRemotes)
            {
                if (showAll)
                {
                    options.add(new KeyEntry(remote.ID, remote.Name, remote.Icon, remote.Description));
                }
                else
                {
                    // When showAll is false, remotes whose Hidden flag is Boolean true are
                    // skipped, and a null Hidden counts as visible.
                    if (!(remote.Hidden != null && remote.Hidden))
                    {
                        options.add(new KeyEntry(remote.ID, remote.Name, remote.Icon, remote.Description));
                    }
                }
            }
        }
        return this;
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }
}
