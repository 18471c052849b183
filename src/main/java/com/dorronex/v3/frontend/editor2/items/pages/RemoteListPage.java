/*
 * Option page whose choices are the remotes reported by a BackendConnection. They are loaded in
 * the background each time the fragment is built or the page is shown. The page owns child
 * ActionPages grouped under names given in addChild; findPage searches them, and collectPages
 * lists them after this page. Submitting blanks each child's value, hands this page to the
 * navigator, and then calls each child's onShown. getCount and getOption read the loaded remotes
 * list rather than the inherited options.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.editor2.items.ItemList;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoicePageFragment;
import com.dorronex.v3.license.LicenseManager;
import app.core.AppPrefs;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public class RemoteListPage extends OptionPage
{
    protected BackendConnection backend;
    protected Context context;
    /**
     * Fragment from newInstanceClearOnShow. The load task resets its selection before loading and
     * asks it to reload and refresh its choices afterwards.
     */
    protected ChoicePageFragment picker2;

    protected ItemList children = new ItemList();
    /**
     * Cleared at the start of each reload and replaced wholesale by the task's result, so it is
     * empty while a load runs.
     */
    protected ArrayList<KeyEntry> remotes = new ArrayList<KeyEntry>();

    public RemoteListPage(Bundle bundle, Refreshable navigator, String title, String key, BackendConnection backend, Context context, boolean multiple)
    {
        super(bundle, navigator, title, key, multiple);
        this.backend = backend;
        this.context = context;
    }

    @Override
    public BasePage findPage(String fullKey)
    {
        if (getFullKey().equals(fullKey)) return this;
        // Checks this page first, then defers to the children list for the keys of grouped child
        // pages.
        return children.findItem(fullKey);
    }

    @Override
    public Fragment createPage()
    {
        // The fragment is assigned before the reload starts, so the task's callbacks find picker2
        // set.
        picker2 = ChoicePageFragment.newInstanceClearOnShow(getFullKey(), multi);
        reloadRemotes();
        return picker2;
    }

    @Override
    public boolean isValid()
    {
        String id = getValue();
        // Returns true when a loaded entry equals the stored id, and otherwise falls back to
        // whether the stored value is non-empty.
        for (int i = 0; i < remotes.size(); i++)
        {
            if (remotes.get(i).equals(id)) return true;
        }
        return getValue() != null && !TextUtils.isEmpty(getValue());
    }

    @Override
    public void submit()
    {
        // Every child value is blanked before the navigator applies this page, so the navigator
        // sees the children emptied for the new selection.
        for (BasePage page : children)
        {
            page.putValue("");
        }

        super.submit();

        for (BasePage page : children)
        {
            page.onShown();
        }

    }

    @Override
    public int getCount()
    {
        return remotes.size();
    }

    public String getSelectedId()
    {
        return getValue();
    }

    public void reloadRemotes()
    {
        // getCount reports zero from here until the task delivers; each call starts a new task,
        // and each completion replaces the list.
        remotes.clear();
        new LoadRemotesTask().execute();
    }

    @Override
    public void collectPages(ArrayList<BasePage> pages)
    {
        super.collectPages(pages);
        if (children.size() != 0)
        {
            children.collectItems(pages);

        }
    }

    @Override
    public KeyEntry getOption(int index)
    {
        return remotes.get(index);
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }

    /**
     * Sets the child's group and parent before storing it, so its full key becomes groupName:key
     * and findPage can reach it through this page.
     */
    public RemoteListPage addChild(ActionPage page, String groupName)
    {
        page.setGroup(groupName);
        page.setParent(this);
        children.add(page);
        return this;
    }

    /**
     * Builds the remote entries off the main thread and publishes them to the page on the main
     * thread; doInBackground ignores its parameters.
     */
    class LoadRemotesTask extends AsyncTask<String, Void, ArrayList<KeyEntry>>
    {

        @Override
        protected ArrayList<KeyEntry> doInBackground(String... voids)
        {
            ArrayList<KeyEntry> entries = new ArrayList<KeyEntry>();

            ArrayList<Remote> result = backend.getRemotes();
            if (result != null)
            {
                for (Remote remote : result)
                {
                    // A remote missing from the selected remotes in app preferences is skipped
                    // only when LicenseManager.isEligible is true; otherwise it goes on to the
                    // layout check.
                    if (!AppPrefs.getSelectedRemotes(context).contains(remote.ID))
                    {
                        if (LicenseManager.isEligible(context))
                        {
                            continue;
                        }
                    }

                    boolean allowAdditional = false;
                    Layout layout = backend.getLayout(remote.ID);
                    if (layout != null)
                    {
                        ArrayList<Action> actions = layout.Actions;
                        if (actions != null)
                        {
                            for (Action action : actions)
                            {
                                // Set when the backend platform is "unknown" or when any action
                                // has help text. Since this sits inside the loop, it needs at
                                // least one action.
                                if (backend.getPlatform().equals("unknown") || action.Help != null)
                                {
                                    allowAdditional = true;
                                }
                            }
                        }
                    }

                    // A remote is listed only when its layout exists, has at least one action and
                    // allowAdditional is set. For example, a layout with two actions and no help
                    // is listed only on the "unknown" platform.
                    if (backend.getLayout(remote.ID) != null)
                    {
                        ArrayList<Action> actions = backend.getLayout(remote.ID).Actions;
                        if (actions != null && actions.size() > 0 && allowAdditional)
                        {
                            entries.add(new KeyEntry(remote.ID, remote.Name, remote.Icon, remote.Description));
                        }
                    }
                }
            }

            return entries;
        }

        @Override
        protected void onPreExecute()
        {
            // picker2 is still null when a reload comes from onShown before createPage has run.
            if (picker2 != null)
            {
                picker2.resetSelection();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<KeyEntry> result)
        {
            // Swaps in the new list, then asks picker2 to reload and refresh its choices.
            remotes = result;
            picker2.reloadChoices();
            picker2.refreshChoices();
        }
    }

    @Override
    public void onShown()
    {
        // Each showing of the page triggers a fresh load of the remotes.
        reloadRemotes();
    }
}
