/*
 * Single-choice list page for the wizard: setup binds a page, an optional slot index and a list of
 * entries to a WizardListAdapter, and clicking a row writes that entry back to the page and
 * submits it. The caller's list is kept as items and shown by the adapter directly, with a copy in
 * allItems from which the search watcher rebuilds items by label. Initial and refreshed selection
 * are applied by runnables posted to a Handler, so they run on a later pass of the message loop
 * rather than inside setup or refresh.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.Views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.ActionPage;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.WizardListAdapter;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.license.LicenseManager;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceView extends LinearLayout implements
        AdapterView.OnItemClickListener {

    Context context;
    BasePage page;
    /**
     * Page slot being edited; -1 means the page's single value.
     */
    int selectedIndex;
    View rootView;
    private ProgressBar progressBar;
    private TextView loadingView;
    private TextView emptyView;
    private TextView titleView;
    private TextView descriptionView;
    private EditText searchField;
    private ListView listView;
    WizardListAdapter adapter;
    /**
     * The same list object the adapter shows; search filtering changes it in place.
     */
    List<KeyEntry> items;
    /**
     * Unfiltered copy used to rebuild items when the search text changes or is cleared.
     */
    private List<KeyEntry> allItems = new ArrayList<KeyEntry>();

    public SingleChoiceView(Context context) {
        super(context);
        initView(context);
    }

    public SingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View containerView, int id,
            long rowId) {
        // Without a slot, clicking the entry whose name already equals the page value does
        // nothing, so no duplicate submit happens.
        if (selectedIndex < 0 && page.getValue() != null && page.getValue().equals(adapter.getItem(id).name))
            return;

        // For an ActionPage when LicenseManager.isEligible returns true, the entry's value is
        // stored instead of its name, and into the single value even if a slot is set.
        if (page instanceof ActionPage && LicenseManager.isEligible(context)) {
            page.putValue(adapter.getItem(id).value);
        } else {
            if (selectedIndex > -1) {
                page.putValueAt(selectedIndex, adapter.getItem(id).name);
            } else {
                page.putValue(adapter.getItem(id).name);
            }
        }
        // An ActionPage runs buildItems after its value is stored and before it is submitted.
        if (page instanceof ActionPage)
            ((ActionPage)page).buildItems();
        page.submit();
    }

    private void initView(Context context) {
        this.context = context;
        rootView = (View) LayoutInflater.from(context).inflate(
                R.layout.wizard_view_page, null);
        addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs setup first, since listView, adapter, emptyView and items are used without null
     * checks. Call it after items has changed: allItems is reset from items, and the selection is
     * recomputed later by SelectCurrentTask.
     */
    public void refresh() {
        // Clears the ListView's own checked state; the radio buttons follow the adapter's
        // selectedPosition instead.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        allItems.clear();
        allItems.addAll(items);
        new Handler().post(new SelectCurrentTask(this));
    }

    public void setup(List<KeyEntry> items, BasePage page, int index,
            boolean useSearch) {
        this.page = page;
        selectedIndex = index;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        loadingView = (TextView) rootView.findViewById(R.id.loading);
        emptyView = (TextView) rootView.findViewById(R.id.noitemstv);
        titleView = (TextView) rootView.findViewById(android.R.id.title);
        descriptionView = (TextView) rootView.findViewById(R.id.twDesc);
        titleView.setText(page.getTitle());
        descriptionView.setText(page.getHint() != null ? page.getHint() : "");
        // Shows the empty message for an empty list; refresh updates it later.
        if (items.isEmpty())
            emptyView.setVisibility(View.VISIBLE);

        // The search row is hidden unless useSearch is set, and a watcher is attached only in that
        // case.
        rootView.findViewById(R.id.llsearch).setVisibility(
                useSearch ? View.VISIBLE : View.GONE);
        if (useSearch) {
            searchField = (EditText) rootView.findViewById(R.id.search);
            searchField.addTextChangedListener(new SearchWatcher());
        }

        this.items = items;
        allItems.addAll(items);
        adapter = new WizardListAdapter(getContext(), this.items, this);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // This view is both the ListView's click listener and the adapter's, which calls
        // onItemClick from row clicks.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        // Selection for the initial slot is deferred to SelectPositionTask, which gets the same
        // index.
        new Handler().post(new SelectPositionTask(this, index));
    }

    /**
     * Empties the shared items list through the adapter without notifying it; the null checks
     * allow calling before setup.
     */
    public void showLoading() {
        if (adapter != null) {
            adapter.clear();
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    class SearchWatcher implements TextWatcher {

        /**
         * Set once a non-empty query has filtered the list, so clearing the text restores allItems
         * only after a filter has run.
         */
        boolean filtering = false;

        @Override
        public void afterTextChanged(Editable s) {
            // Matching is a case-insensitive substring test on the label; the query "vol" keeps
            // labels "Volume Up" and "Volume Down".
            if (!s.toString().equals("")) {
                filtering = true;
                // adapter.clear and items.clear empty the same list object.
                adapter.clear();
                items.clear();
                List<KeyEntry> search = new ArrayList<KeyEntry>();
                for (KeyEntry entry : allItems) {
                    if (entry.label.toLowerCase().contains(
                            s.toString().toLowerCase())) {
                        search.add(entry);
                    }
                }
                items.addAll(search);
                adapter.notifyDataSetChanged();
            } else {
                // Restores the full list; filtering is not reset here.
                if (filtering) {
                    adapter.clear();
                    items.addAll(allItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }
}
