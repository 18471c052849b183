/*
 * A drawer header that shows the active server's host next to a main_bt or main_wifi icon, with a
 * popup for switching servers when more than one exists. setRemotes copies the list and rebuilds
 * the popup with each item ID equal to its list index. PopupMenuItemListener maps a choice back
 * through that index to the entry and the registered ItemSelectedListener. Every constructor runs
 * init, which inflates the layout, attaches listeners and shows the no-servers state.
 */
package com.dorronex.v3.frontend.views.menu;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerHeaderView extends LinearLayout {

    private ImageView serverIconView;
    private TextView serverNameView;
    private ImageView dropDownIcon;

    PopupMenu popupMenu;

    /**
     * A copy of the list last passed to setRemotes; the popup item IDs index into it.
     */
    List<RemoteEntry> remotes = new ArrayList<>();

    public interface ItemSelectedListener {
        void onItemSelected(RemoteEntry remote);
    }

    ItemSelectedListener itemSelectedListener = null;

    public NavDrawerHeaderView(Context context) {
        super(context);
        init();
    }

    private void populateRemotes() {
        // The dropdown icon shows and the popup fills only with two or more servers. Item ID and
        // order are both the index i, so the third server gets ID 2.
        if (remotes.size() > 1) {
            dropDownIcon.setVisibility(View.VISIBLE);
            for (int i = 0; i < remotes.size(); i++) {
                popupMenu.getMenu().add(0, i, i, remotes.get(i).host);
            }
        } else {
            dropDownIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    private void showNoRemotes() {
        serverIconView.setImageResource(R.drawable.main_wifi);
        serverNameView.setText(getContext().getString(R.string.menu_left_servers_none));
        dropDownIcon.setVisibility(View.INVISIBLE);
    }

    public void attachListeners() {
        // super is called because this class's own setOnClickListener ignores its argument.
        super.setOnClickListener(new HeaderClickListener(this));
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
    }

    public void init() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_nav_drawer_header, this, true);
        this.serverIconView = findViewById(R.id.image_view_server_icon);
        this.serverNameView = findViewById(R.id.text_view_server_name);
        this.dropDownIcon = findViewById(R.id.image_view_icon_down);
        this.popupMenu = new PopupMenu(getContext(), this);

        // Listeners attach only after popupMenu exists, because PopupMenuItemListener is
        // registered on it.
        attachListeners();

        showNoRemotes();

        // setOnApplyWindowInsetsListener is available only from API 20 (KITKAT_WATCH) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setOnApplyWindowInsetsListener(new InsetsListener(this));
        }
    }

    /**
     * Any click listener set from outside is dropped, so the header keeps the tap handler that
     * attachListeners installed.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // disabled
    }

    public NavDrawerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavDrawerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRemotes(List<RemoteEntry> remotes, RemoteEntry active) {
        // Both the list and the popup are cleared first so the popup IDs match the new list. An
        // empty list shows the no-servers state and returns before active is used.
        this.remotes.clear();
        popupMenu.getMenu().clear();
        this.remotes.addAll(remotes);
        if (this.remotes.isEmpty()) {
            showNoRemotes();
            return;
        }

        populateRemotes();
        showRemote(active);
    }

    final void showRemote(RemoteEntry active) {
        serverNameView.setText(active.host);
        // Only the label "bt" selects main_bt; any other label shows main_wifi.
        if (active.label.equals("bt")) {
            serverIconView.setImageResource(R.drawable.main_bt);
        } else {
            serverIconView.setImageResource(R.drawable.main_wifi);
        }
    }

}
