/*
 * Abstract fragment that inflates a layout containing a ListView with id list and binds it to an
 * ItemAdapter over an item list the fragment owns. Subclasses fill that list in onItemsLoaded.
 * refresh calls it and then notifies the adapter, so refresh must run after onCreateView has
 * created both. onAttach must come before onCreateView, because the adapter is built with the
 * stored activity.
 */
package com.dorronex.v3.frontend.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Calsanex.RemoteIR.R;

import java.util.ArrayList;

public abstract class ListFragment extends androidx.fragment.app.Fragment {

    private int layoutRes;
    private View rootView;
    private ListView listView;
    private Activity activity;
    private ArrayAdapter<RowItem> adapter;
    private ArrayList<RowItem> items;

    public ListFragment(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity = (Activity)context;
    }

    public ListView getListView() {
        return this.listView;
    }

    public void onItemsLoaded(ArrayList<RowItem> items) {}

    /**
     * The list is not cleared here, so onItemsLoaded receives the current items and must clear
     * them itself to avoid duplicate rows.
     */
    public void refresh() {
        onItemsLoaded(this.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if ( container != null ) {
            container.removeAllViews();
        }

        rootView = inflater.inflate(layoutRes, container, false);
        // A new list and adapter are created on every onCreateView, so items from an earlier view
        // are dropped.
        items = new ArrayList<RowItem>();
        adapter = new ItemAdapter(this, activity, R.layout.super_list_item, items);

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        return rootView;

    }
}
