/*
 * Serves as the shared base for the preference list screens, where each subclass supplies its
 * rows, title and analytics screen. On attach it keeps the host activity, sets the title and
 * creates a BackendConnector. The list is refreshed in onStart and again when the backend
 * connection arrives. onResume tracks the screen and binds the connector with this fragment as
 * observer, and onPause unbinds it. Each list handed to onItemsLoaded is emptied and refilled by
 * the subclass's buildPreferences before the superclass receives it.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.frontend.list.ListFragment;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePreferencesFragment extends ListFragment implements BackendObserver {
    /* Host activity the fragment is attached to. */
    protected Activity activity;
    /**
     * Filled only by onBackendAttached, so it stays null until a bind started in onResume has
     * completed; listeners that read it depend on that order.
     */
    protected BackendConnection backend;
    /**
     * Created once per attach; every onResume bind is matched by the unbind in onPause.
     */
    private BackendConnector backendManager;
    protected Intent intent;

    public BasePreferencesFragment() {
        super(R.layout.list_fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        backendManager.unbind();
    }

    protected abstract void buildPreferences(List<RowItem> items);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, and any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.activity.setTitle(getTitleResId());
        this.backendManager = new BackendConnector(activity);
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        this.backend = connection;
        // A second refresh, so rows can be rebuilt once the backend is reachable rather than only
        // at onStart.
        refresh();
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.track(this.activity, getScreen());
        this.backendManager.bind(this);
        // Replaced on every resume, so nothing put in it survives a pause and resume.
        this.intent = new Intent();
    }

    protected ListItem addItem(List<RowItem> itemList) {
        ListItem item = ListItems.createItem();
        itemList.add(item);
        return item;
    }

    /**
     * The item is created and returned even when excluded, so the caller can configure it
     * unconditionally; only the list add is skipped.
     */
    protected ListItem addItemUnless(boolean excluded, List<RowItem> itemList) {
        ListItem item = ListItems.createItem();
        if (!excluded) {
            itemList.add(item);
        }
        return item;
    }

    protected abstract AnalyticsEvent getScreen();

    protected abstract int getTitleResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled here, by finishing the host activity; every other id
        // goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.activity.finish();
        return true;
    }

    protected void showToast(int resId, boolean longDuration) {
        Toast.makeText(activity, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onItemsLoaded(ArrayList<RowItem> result) {
        // Clearing first makes each rebuild start from an empty list, so repeated refreshes do not
        // duplicate rows.
        result.clear();
        buildPreferences(result);
        super.onItemsLoaded(result);
    }
}
