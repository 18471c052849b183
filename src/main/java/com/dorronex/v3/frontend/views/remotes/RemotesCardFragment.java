/*
 * Abstract fragment that shows remotes as cards in either a one-column list or a multi-column
 * grid, inside a ViewFlipper that switches between a message, a loading view and the cards.
 * onCreateView inflates the layout, chooses list or grid from AppSettings, builds the adapter and
 * layout manager to match, and wires the header, menu buttons, add button and FAB to listener
 * objects that each hold this fragment. Subclasses supply behaviour through the abstract hooks and
 * drive the screen through the protected show, hide and refresh methods. The list's scroll
 * position is saved in onPause and reapplied in onResume.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.Calsanex.Remote2.AppSettings;
import com.Calsanex.Remote2.util.DisplayUtils;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.device.DeviceChecker;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;
import java.util.List;

public abstract class RemotesCardFragment extends Fragment {

    /**
     * These values are child indices passed to flipper.setDisplayedChild, so they must match the
     * order of the flipper's children in remotes_fragment.
     */
    public static final int STATE_MESSAGE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_CARDS = 2;
    private static final String TAG = RemotesCardFragment.class.getSimpleName();
    /**
     * True when the remotes layout setting equals "list", ignoring case; it picks the column
     * count, card layout and FAB visibility.
     */
    protected boolean listMode;
    CardAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept only in this fragment instance, not in the saved instance Bundle.
     */
    private Parcelable scrollState;

    private View headerView;
    private ViewFlipper flipper;
    private TextView messageView;
    private TextView headerText;
    private SwipeRefreshLayout swipeRefresh;

    public RemotesCardFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // The cast holds because onCreateView always installs a GridLayoutManager.
            scrollState = ((GridLayoutManager) recyclerView.getLayoutManager()).onSaveInstanceState();
            Log.d(TAG, scrollState.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // scrollState is null until the first onPause, so the first resume keeps the default
        // position.
        if (recyclerView != null && scrollState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.remotes_fragment, container, false);

        headerView = root.findViewById(R.id.header);
        headerView.setOnClickListener(new HeaderClickListener(this));
        headerText = (TextView) root.findViewById(R.id.header_text);

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        // The pull gesture is off; the refresh indicator shows only through startRefreshing and
        // stopRefreshing.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.ur);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        bindMenuButtons(root);

        // setup card stuff.
        Context context = inflater.getContext();
        // Runs after bindMenuButtons has set the bar's visibility by orientation, so this check
        // can still force it hidden.
        if (DeviceChecker.shouldHideButtonBar(context)) {
            View bar = root.findViewById(R.id.buttonbar);
            bar.setVisibility(View.GONE);
        }

        listMode = AppSettings.getRemotesLayout(context).equalsIgnoreCase("list");

        GridLayoutManager layout;
        if (listMode) {
            // List mode uses one column with 80dp rows converted to pixels.
            final int height = DisplayUtils.dpToPx(context, 80.0F);
            layout = new GridLayoutManager(context, 1);
            adapter = new CardAdapter(context, R.layout.remote_line_card2, height, new ArrayList<>());
        } else {
            final int columns = CardAdapter.getColumnCount(context);
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Integer division drops leftover pixels: 1080 px over 3 columns gives 360 px per
            // card.
            final int width = displayMetrics.widthPixels / columns;

            layout = new GridLayoutManager(context, columns);
            adapter = new CardAdapter(context, R.layout.remote_square_card, width, new ArrayList<>());
        }

        // Both listeners are field initializers, so they already exist when onCreateView runs.
        adapter.setCardListener(cardListener);
        adapter.setCardActionListener(cardActionListener);

        recyclerView = (RecyclerView) root.findViewById(R.id.cards);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        View addBtn = root.findViewById(R.id.first_add_btn);
        addBtn.setOnClickListener(new AddClickListener(this));

        flipper = (ViewFlipper) root.findViewById(R.id.flipper);
        messageView = (TextView) root.findViewById(R.id.message);

        View fab = root.findViewById(R.id.fab);
        fab.setVisibility(listMode ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(new FabClickListener(this));

        return root;
    }

    /**
     * adapter is assigned in onCreateView, so this and the other adapter calls need the view
     * created first.
     */
    public void setCardStatus(String remoteUUID, int state) {
        adapter.setStatus(remoteUUID, state);
    }

    public void setCardImage(String path, Bitmap bitmap) {
        adapter.setImage(path, bitmap);
    }

    protected void showMessage(int textRes) {
        flipper.setDisplayedChild(STATE_MESSAGE);
        messageView.setText(textRes);
    }

    protected void showLoading() {
        flipper.setDisplayedChild(STATE_LOADING);
    }

    protected void showHeader(String header) {
        headerText.setText(header);
        headerView.setVisibility(View.VISIBLE);
    }

    protected void hideHeader() {
        headerView.setVisibility(View.GONE);
    }

    private void bindMenuButtons(View parent) {
        MenuClickListener listener = new MenuClickListener(this);

        parent.findViewById(R.id.menu_refresh).setOnClickListener(listener);
        parent.findViewById(R.id.menu_voice).setOnClickListener(listener);
        parent.findViewById(R.id.menu_share).setOnClickListener(listener);

        parent.findViewById(R.id.menu_voice).setVisibility(AppSettings.isVoiceEnabled(parent.getContext()) ? View.VISIBLE : View.GONE);
        // The button bar is hidden whenever the is_landscape resource is true.
        parent.findViewById(R.id.buttonbar).setVisibility(getResources().getBoolean(R.bool.is_landscape) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.remotes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id is passed to the subclass and reported as handled.
        onMenuItemSelected(item.getItemId());
        return true;
    }

    protected void startRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    protected void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The list goes to the adapter first, then the flipper switches to the cards.
     */
    protected void showRemotes(List<Remote> remotes) {
        adapter.setRemotes(remotes);

        flipper.setDisplayedChild(STATE_CARDS);
    }

    private CardListener cardListener = new CardsChangeHandler(this);
    private CardActionListener cardActionListener = new CardActionHandler(this);

    protected abstract void onRefresh();

    protected abstract void onAddClicked();

    protected abstract void onShareClicked();

    protected abstract boolean onRemoteLongClick(Remote remote);

    protected abstract void onRemoteClick(Remote remote);

    protected abstract void onMenuItemSelected(int id);

    protected void refreshCards() {
        adapter.e();
    }
}
