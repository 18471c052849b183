/*
 * Option page that lists the actions of the layout selected in its parent RemoteListPage, then
 * builds follow-up pages from the chosen action's extras. loadChoices fetches the layout and fills
 * the choices. buildItems reads that cached layout, turns each typed extra key into a value,
 * number, choice or option page, and may add a server page. submit blanks those pages' values and
 * lets them reload. License eligibility switches how actions are matched, whether an IR code is
 * held, and whether the server page appears.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Extra;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.editor2.keys.KeyNames;
import com.dorronex.v3.frontend.editor2.items.ItemList;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoicePageFragment;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.MultipleExtraFragment;
import com.dorronex.v3.license.LicenseManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ActionPage extends OptionPage {
    /**
     * Pages built by buildItems from the matched action's extras, plus the server page; cleared on
     * every rebuild.
     */
    protected ItemList items = new ItemList();
    /**
     * Actions offered on this page, refilled by loadChoices and read by getCount and getOption.
     */
    protected ArrayList<KeyEntry> choices = new ArrayList<>();
    protected ChoicePageFragment wizardPage;
    protected Context context;
    protected BackendConnection repository;
    /**
     * Shared with the caller: buildItems may insert an Active Server entry at index 0 of this same
     * list.
     */
    protected ArrayList<KeyEntry> serverChoices;
    /**
     * Cached by loadChoices and read by buildItems, so buildItems only sees the layout of the most
     * recent load.
     */
    protected Layout layout;
    protected boolean selected = false;
    /**
     * Per page, so each ActionPage keeps its own pending code; buildItems clears it before
     * rebuilding items.
     */
    private String pendingCode;

    public ActionPage(Bundle args, Refreshable navigator, String fullKey, String title, BackendConnection repository, Context context, ArrayList<KeyEntry> servers, boolean showTitle) {
        super(args, navigator, fullKey, title, showTitle);
        this.context = context;
        this.repository = repository;
        this.serverChoices = servers;
    }

    /**
     * Turns underscores into spaces and capitalises only the first character, so "volume_up"
     * becomes "Volume up"; text must be non-empty for substring(0, 1).
     */
    private String toTitle(String text) {
        text = text.replace("_", " ");
        String c = text.substring(0, 1).toUpperCase();
        return c + text.substring(1);
    }

    @Override
    public BasePage findPage(String key) {
        // Matches this page first, then searches the extra pages built for the current action.
        if (getFullKey().equals(key)) {
            return this;
        }
        return items.findItem(key);
    }

    @Override
    public Fragment createPage() {
        // Choices are reloaded before the new fragment is assigned, so the reloadChoices call
        // inside loadChoices reaches only a fragment from an earlier createPage.
        loadChoices();
        wizardPage = ChoicePageFragment.newInstance(getFullKey(), multi);

        return wizardPage;
    }

    @Override
    public boolean isValid() {
        // With no choices loaded any value passes; otherwise a choice equal to the value, or any
        // non-empty value, is accepted.
        String current = getValue();

        if (choices.size() == 0) {
            return true;
        }

        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).equals(current)) {
                return true;
            }
        }

        return getValue() != null && !TextUtils.isEmpty(getValue());
    }

    @Override
    public void submit() {
        // Extra pages are blanked before the parent submit so values from the previous action are
        // not kept, then each one is told it is shown so it can reload.
        for (BasePage page : items) {
            page.putValue("");
        }
        super.submit();

        for (BasePage page : items) {
            page.onShown();
        }
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    public void buildItems() {
        // Starting from an empty list and no pending code keeps a rebuild for a different action
        // free of the previous action's pages and code.
        items.clear();
        pendingCode = null;

        if (layout != null && layout.Actions != null)
        for (Action action : layout.Actions) {
            if (action == null)
                continue;

            // Eligible devices match the action by its help text, others by its name
            if ((action.Help != null && action.Help.equals(getValue())
                    && LicenseManager.isEligible(context))
                    || (action.Name != null && action.Name.equals(getValue())
                    && !LicenseManager.isEligible(context))) {
                // Every matching action contributes pages, so two actions with the same name or
                // help text both add their extras.
                if (action.Extras != null) {
                    for (Extra extra : action.Extras.Values) {
                        // A single extra without a key carries the IR code
                        if (extra.Key == null && action.Extras.Values.size() == 1 && LicenseManager.isEligible(context)) {
                            // The page value is replaced with a marker, and the code itself is
                            // held in pendingCode for collectEntries.
                            this.putValue("@ircode");
                            //Get pending code
                            pendingCode = action.Extras.Values.get(0).Value;
                            continue;
                        }

                        // Other extras without a key produce no page.
                        if (extra.Key == null)
                            continue;

                        // Keys have the form name or name:type; a key such as ":" splits into no
                        // elements and is skipped, and keys with three or more parts add nothing.
                        String[] split = extra.Key.split(":");
                        if (split.length > 0) {
                            // The label capitalises the first letter of the name part and falls
                            // back to a resource string when the name is empty; the page key keeps
                            // the whole extra key, so "volume:number" gives label "Volume" and key
                            // "extrasvolume:number".
                            String label = split[0].length() > 0 ?
                                    Character.toUpperCase(split[0].charAt(0)) + split[0].substring(1)
                                    : context.getResources().getString(R.string.editor2_wizard_no_title);
                            // A bare name gets a free-text value page holding the extra's value.
                            if (split.length == 1) {
                                items.add(new ValuePage(getArgs(), navigator,
                                        label,
                                        "extras" + extra.Key,
                                        extra.Value));
                            } else if (split.length == 2) {
                                // Types are compared in lower case; plural forms build ChoicePage,
                                // singular forms build OptionPage, NumberPage or ValuePage.
                                if (split[1].toLowerCase().equals("numbers")) {
                                    items.add(new ChoicePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, MultipleExtraFragment.PageType.Number));

                                } else if (split[1].toLowerCase().equals("number")) {
                                    items.add(new NumberPage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value));
                                } else if (split[1].toLowerCase().startsWith("enums")) {
                                    // "enums" must be tested before "enum" because
                                    // startsWith("enum") also matches it; the substring drops
                                    // "enums(" and the last character, so "enums(a,b)" yields
                                    // entries a and b.
                                    String sub = split[1].substring(6, split[1].length() - 1);
                                    KeyEntry[] entries = KeyEntry.fromNames(sub.split(","));

                                    ChoicePage page = new ChoicePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, MultipleExtraFragment.PageType.Single);
                                    page.setOptions(Arrays.asList(entries));

                                    items.add(page);
                                } else if (split[1].toLowerCase().startsWith("enum")) {
                                    // Drops "enum(" and the last character, so "enum(hot,cold)"
                                    // yields entries hot and cold.
                                    String sub = split[1].substring(5, split[1].length() - 1);
                                    KeyEntry[] entries = KeyEntry.fromNames(sub.split(","));

                                    OptionPage page = new OptionPage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, true);
                                    page.addEntries(entries);

                                    items.add(page);
                                } else if (split[1].toLowerCase().equals("keys")) {
                                    ChoicePage page = new ChoicePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, MultipleExtraFragment.PageType.Single);
                                    // Key names depend on the platform the backend connection
                                    // reports.
                                    page.setOptions(Arrays.asList(KeyEntry.fromNames(KeyNames.forPlatform(repository.getPlatform()))));

                                    items.add(page);
                                } else if (split[1].toLowerCase().equals("key")) {
                                    OptionPage page = new OptionPage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, true);
                                    page.addEntries(KeyEntry.fromNames(KeyNames.forPlatform(repository.getPlatform())));

                                    items.add(page);
                                } else if (split[1].toLowerCase().equals("buttons")) {
                                    ChoicePage page = new ChoicePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, MultipleExtraFragment.PageType.Single);
                                    page.setOptions(Arrays.asList(KeyEntry.fromNames(KeyNames.BUTTONS)));

                                    items.add(page);
                                } else if (split[1].toLowerCase().equals("button")) {
                                    OptionPage page = new OptionPage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, false);
                                    page.addEntries(KeyEntry.fromNames(KeyNames.BUTTONS));

                                    items.add(page);
                                } else if (split[1].toLowerCase().equals("strings")) {
                                    items.add(new ChoicePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value, MultipleExtraFragment.PageType.String));
                                } else if (split[1].toLowerCase().equals("string")) {
                                    items.add(new ValuePage(getArgs(), navigator,
                                            label,
                                            "extras" + extra.Key,
                                            extra.Value));
                                }
                            }

                        }

                    }

                }
            }
        }

        // Unknown platform without extras: add a disabled extras page
        if (items.size() == 0 && repository.getPlatform().equals("unknown") &&
                !LicenseManager.isEligible(context)) {
            // Added only when no extra produced a page.
            ValuePage page = new ValuePage(getArgs(), navigator,
                    context.getResources().getString(R.string.editor2_wizard_extra),
                    "extras",
                    "");
            page.setEnabled(false);

            items.add(page);
        }

        // Puts a selected Active Server entry first in the shared server list unless the first
        // entry already equals that name; only non-eligible devices get it.
        if (serverChoices.size() <= 0 || !serverChoices.get(0).equals("Active Server")) {
            if (!LicenseManager.isEligible(context)) {
                KeyEntry entry = new KeyEntry("Active Server",
                        context.getResources().getString(R.string.editor2_wizard_active_server));
                entry.setSelected(true);

                serverChoices.add(0, entry);
            }
        }

        // The server page goes last, after all extra pages, and only for non-eligible devices.
        if (!LicenseManager.isEligible(context)) {
            OptionPage serverPage = new OptionPage(getArgs(), navigator,
                    context.getResources().getString(R.string.editor2_wizard_server),
                    "server", false);
            serverPage.addItems(serverChoices);

            items.add(serverPage);
        }

        // Listeners are refreshed once the item list is complete so they see the new pages.
        navigator.refresh();
    }

    public void loadChoices() {
        choices.clear();

        // The parent must be a RemoteListPage; its selected id picks which layout is loaded.
        String editingId = ((RemoteListPage) this.getParent()).getSelectedId();
        layout = repository.getLayout(editingId);

        if (layout != null && layout.Actions != null) {
            ArrayList<KeyEntry> nullEntry = new ArrayList<>();
            for (Action button : layout.Actions) {
                if (button == null)
                    continue;

                // Unknown platform: also collect plain names as a fallback
                if (repository.getPlatform().equals("unknown")) {
                    nullEntry.add(new KeyEntry(button.Name));
                }

                // Don't add null (no Help) actions to list of buttons
                if (button.Help == null)
                    continue;

                // Built from the action's name, its toTitle form and its help text.
                choices.add(new KeyEntry(button.Name, toTitle(button.Name), button.Help));
            }

            // The plain-name fallback is used only when no action had help text, and it stays
            // empty unless the platform is unknown.
            if (choices.size() == 0) {
                choices.addAll(nullEntry);
            }
        }

        // An existing fragment is told to reload so it shows the new list.
        if (wizardPage != null) {
            wizardPage.reloadChoices();
        }
    }

    @Override
    public void collectPages(ArrayList<BasePage> pages) {
        super.collectPages(pages);
        // Extra pages are appended after whatever the parent class collects, in item order.
        if (items.size() == 0) {
            return;
        }

        items.collectItems(pages);
    }

    @Override
    public KeyEntry getOption(int index) {
        // Index must be below getCount, since both read the same list.
        return choices.get(index);
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries) {
        // The row uses the title as key and the full key as tag.
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
        // Reports this page's pending code whenever it is set.
        if (pendingCode != null) {
            entries.add(new ListEntry("Extra", pendingCode, "_extras"));
        }
    }

    @Override
    public void onShown() {
        // Reloading on every show fetches the layout for whichever id the parent has selected now.
        loadChoices();
    }
}
