/*
 * Shows a ListView backed by a SuperAdapter over a shared list of ListItem objects, inflated from
 * the layout id given at construction. onCreateView builds the view, the list and the adapter.
 * refresh then lets a subclass rewrite that list through onItemsChanged and tells the adapter to
 * redraw. The getters hand out the same list and adapter, so callers that edit the list must call
 * refresh or notify the adapter themselves.
 */
package com.dorronex.v3.frontend.Super;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Calsanex.RemoteIR.R;

import java.util.ArrayList;

public class SuperFragment extends Fragment
{

    private View rootView;
    private ListView listView;
    private Activity activity;
    private ArrayAdapter<ListItem> adapter;
    private ArrayList<ListItem> items;
    private int layoutId;

    public SuperFragment (int layoutId)
    {
        this.layoutId = layoutId;
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        if (container != null)
            container.removeAllViews();
        rootView = inflater.inflate(layoutId, container, false);

        // A fresh list and adapter are made on every view creation, so references taken earlier
        // from getItems or getAdapter no longer drive the visible list.
        items = new ArrayList<ListItem>();
        adapter = new SuperAdapter(this, activity, R.layout.super_list_item, items);

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        return rootView;
    }



    /**
     * Must run after onCreateView, because until then adapter is null and the notify call throws.
     */
    public void refresh()
    {
        onItemsChanged(items);
        adapter.notifyDataSetChanged();
    }

    public void onItemsChanged(ArrayList<ListItem> items)
    {

    }

    public ArrayAdapter<ListItem> getAdapter()
    {
        return adapter;
    }

    public ArrayList<ListItem> getItems()
    {
        return items;
    }

    public ListView getListView()
    {
        return listView;
    }

    @Override
    public View getView()
    {
        return rootView;
    }


}
