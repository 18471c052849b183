/*
 * Abstract base screen that shows remotes in a RecyclerView inside a ViewFlipper. The flipper
 * displays child 0 for a message, 1 via showCards and 2 via showRemotes. onCreateView builds the
 * layout and chooses list or grid mode from preferences. It also wires every button, header,
 * refresh and card listener to the abstract hooks, which subclasses implement to load data and
 * react. onPause saves the grid's scroll state, and the next showRemotes restores it once. All
 * protected helpers need onCreateView to have run first.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;

public abstract class RemotesFragment extends Fragment
{
    private static final String TAG = "k";

    /**
     * Read once in onCreateView from the remotes style preference, and true when that value equals
     * "list" in any case.
     */
    protected boolean listMode;
    RemoteAdapter adapter;

    private View header;
    private TextView headerText;
    private ViewFlipper flipper;
    private TextView messageView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Scroll state captured in onPause and applied once by the next showRemotes, then cleared so
     * later reloads keep their own position.
     */
    private Parcelable savedLayoutState;

    /**
     * Created once per fragment and attached to each adapter in onCreateView; they look up the
     * tapped Remote through the adapter field.
     */
    private RemoteAdapter.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private RemoteAdapter.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    @Override
    public void onPause()
    {
        super.onPause();

        // The cast holds because both branches of onCreateView install a GridLayoutManager.
        if(recyclerView != null)
        {
            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            savedLayoutState = layoutManager.onSaveInstanceState();
            Log.d(TAG, savedLayoutState.toString());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu item IDs go to the same onMenuAction hook as the toolbar button view IDs, so
        // subclasses handle both sources in one place; returning true marks every item as handled.
        onMenuAction(item.getItemId());
        return true;
    }

    /**
     * Setting the text also makes the header visible; hideHeader reverses only the visibility.
     */
    protected void setHeaderText(String text)
    {
        headerText.setText(text);
        header.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the flipper to its message child before setting the text from a string resource.
     */
    protected void showMessage(int textResId)
    {
        flipper.setDisplayedChild(0);
        messageView.setText(textResId);
    }

    protected void clearAdapter()
    {
        adapter.clear();
    }

    protected void hideHeader()
    {
        header.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.remotes_fragment, container, false);
        this.header = view.findViewById(R.id.header);
        this.header.setOnClickListener(new HeaderClickListener(this));
        this.headerText = view.findViewById(R.id.header_text);

        this.swipeRefresh = view.findViewById(R.id.swipe);
        // The swipe gesture starts disabled; the spinner is still driven through startRefreshing
        // and stopRefreshing.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.ur);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // This sets buttonbar visibility by orientation, so it must run before the license check
        // below, which can then hide the bar regardless.
        initMenuButtons(view);

        Context context = inflater.getContext();

        if(LicenseManager.isEligible(context))
            view.findViewById(R.id.buttonbar).setVisibility(View.GONE);

        String remotesStyle = AppPrefs.getRemotes(context);
        // Any other preference value selects the grid layout.
        listMode = remotesStyle.equalsIgnoreCase("list");

        RecyclerView.LayoutManager layout;

        if(listMode)
        {
            // List mode is a single-column grid with icons 80 units converted to pixels by
            // AppHelper.
            int imageSize = AppHelper.toPixels(context, 80F);
            layout = new GridLayoutManager(context, 1);
            adapter = new RemoteAdapter(context, R.layout.remote_line_card2, imageSize, new ArrayList<Remote>());
        }
        else
        {
            int spanCount = RemoteAdapter.getSpanCount(context);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Each grid icon is decoded to one column's width, for example 1080 pixels across 2
            // columns gives 540.
            int imageSize = displayMetrics.widthPixels / spanCount;

            layout = new GridLayoutManager(context, spanCount);
            adapter = new RemoteAdapter(context, R.layout.remote_square_card, imageSize, new ArrayList<Remote>());
        }

        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);

        recyclerView = (RecyclerView)view.findViewById(R.id.cards);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        View firstAdd = view.findViewById(R.id.first_add_btn);
        firstAdd.setOnClickListener(new FirstAddClickListener(this));

        flipper = (ViewFlipper)view.findViewById(R.id.flipper);
        messageView = (TextView) view.findViewById(R.id.message);

        View fab = view.findViewById(R.id.fab);
        // The floating add button appears only in list mode.
        fab.setVisibility(listMode ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(new FabClickListener(this));

        return view;
    }

    private void initMenuButtons(View view)
    {
        ToolbarClickListener listener = new ToolbarClickListener(this);
        view.findViewById(R.id.menu_refresh).setOnClickListener(listener);
        view.findViewById(R.id.menu_voice).setOnClickListener(listener);
        view.findViewById(R.id.menu_share).setOnClickListener(listener);

        View voiceButton = view.findViewById(R.id.menu_voice);
        boolean voiceEnabled = AppPrefs.isVoiceEnabled(view.getContext());
        voiceButton.setVisibility(voiceEnabled ? View.VISIBLE : View.GONE);

        // The button bar is hidden whenever the is_landscape boolean resource is true.
        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
        view.findViewById(R.id.buttonbar).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    public void putIconResource(String id, int drawableResId)
    {
        adapter.putIconResource(id, drawableResId);
    }

    public void putIcon(String id, Bitmap bitmap)
    {
        adapter.putIcon(id, bitmap);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.remotes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void stopRefreshing()
    {
        swipeRefresh.setRefreshing(false);
    }

    protected void showCards()
    {
        flipper.setDisplayedChild(1);
    }

    protected void showRemotes(List<Remote> remotes)
    {
        adapter.setRemotes(remotes);
        // Restoring only after setRemotes has filled the adapter lets the layout manager scroll to
        // items that now exist.
        if(savedLayoutState != null)
        {
            recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
        flipper.setDisplayedChild(2);
    }

    protected void startRefreshing()
    {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Hooks that subclasses implement; the listener classes in this package call them from view
     * events.
     */
    protected abstract void onMenuAction(int id);
    protected abstract void onHeaderClick();
    protected abstract void onRemoteClick(Remote remote);
    protected abstract boolean onRemoteLongClick(Remote remote);
    protected abstract void onRefresh();
    protected abstract void onAddClick();
}
