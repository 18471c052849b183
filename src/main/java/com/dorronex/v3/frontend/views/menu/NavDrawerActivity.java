/*
 * Hosts a layout with a start navigation drawer and an end drawer holding MenuFragment, and places
 * content set through setContentView inside it. onCreate picks the phone or tablet layout, wires
 * the navigation menu and the server header, and subscribes to server-list events.
 * setupDrawerToggle attaches a DrawerToggle. Drawer state is shared with DrawerToggle and
 * NavigationItemListener through package-visible fields. On phones a menu choice waits until the
 * start drawer has closed, while on tablets it runs at once.
 */
package com.dorronex.v3.frontend.views.menu;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.FragmentTransaction;

import com.Calsanex.RemoteIR.R;
import com.google.android.material.navigation.NavigationView;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.quickactions.QuickActionsConfig;
import com.dorronex.v3.frontend.quickactions.QuickActionsNotifier;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.preferences.PreferencesActivity;
import com.dorronex.v3.frontend.views.servers.ServersActivity;
import com.dorronex.v3.frontend.views.status.StatusActivity;
import com.dorronex.v3.frontend.widget.WidgetConfigActivity;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ServersListUpdatedEvent;
import com.dorronex.v3.wear.WearHandheldService;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import java.util.List;

public class NavDrawerActivity extends AppCompatActivity {

    /**
     * DrawerLayout is package-visible because DrawerToggle and NavigationItemListener change its
     * lock mode and close it directly.
     */
    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Title of current activity.
     */
    private CharSequence title;

    /**
     * Header at the top of the navigation drawer.
     */
    private NavDrawerHeaderView header;

    /**
     * The coach-mark dialog is created only by showCoachMark, so it may be null and dismissDialog
     * checks for that.
     */
    Dialog dialog;

    /**
     * The menu item chosen last. NavigationItemListener sets it, and DrawerToggle reads it when it
     * runs a deferred navigation.
     */
    int selectedItemId = R.id.navigation_item_remotes;

    /**
     * True while a phone menu choice waits for the start drawer to close;
     * DrawerToggle.onDrawerClosed runs the navigation and then clears the flag.
     */
    boolean pendingNavigation = false;
    /**
     * The lock methods set this flag and unlockNavDrawer clears it. DrawerToggle uses it to unlock
     * a drawer that has opened and to lock it again when it closes.
     */
    boolean drawerLocked = false;

    /**
     * True only on a tablet with the tablet-menu preference on. It selects the tablet layout,
     * disables the toggle indicator, and makes menu choices navigate immediately.
     */
    boolean tablet = false;

    /**
     * Last drag state reported to DrawerToggle.
     */
    int drawerState = DrawerLayout.STATE_IDLE;

    /**
     * replace() swaps out any fragment already in right_drawer, so the container ends up holding
     * this new MenuFragment.
     */
    private void attachMenuFragment() {
        MenuFragment menuFragment = new MenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.right_drawer, menuFragment);
        transaction.commit();
    }

    private void attachListeners() {
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        header.setOnItemSelectedListener(new HeaderItemListener(this));
    }

    /**
     * Called when the header popup picks a server. That server becomes the active one, and the
     * start drawer is closed on phones.
     */
    protected void onRemoteSelected(RemoteEntry remote) {
        ServerManager.setActiveServer(this, remote);
        openNavDrawer();
    }

    /**
     * A full-screen transparent dialog lets the coach layout overlay the whole screen; tapping
     * outside it or on the gotit view dismisses it.
     */
    private void showCoachMark() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coach_navigate_tablet);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        View gotit = dialog.findViewById(R.id.gotit);
        gotit.setOnClickListener(new DismissClickListener(this));
    }

    private void refreshHeader() {
        // Gives the header every saved server plus the active one. This runs in onCreate and on
        // each ServersListUpdatedEvent.
        List<RemoteEntry> remotes = ServerManager.getServers(this);
        RemoteEntry active = ServerManager.getActiveServer(this);
        header.setRemotes(remotes, active);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A separate subscriber object is registered on the bus instead of the activity itself, and
     * onDestroy unregisters this same instance.
     */
    private class ServersEventHandler {
        @com.squareup.otto.Subscribe
        public void onServersListUpdated(ServersListUpdatedEvent event) {
            refreshHeader();
        }
    }

    private ServersEventHandler serversListener = new ServersEventHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet mode needs both a tablet screen and the user's tablet-menu preference to be on.
        tablet = ActivityHelper.isTablet(this);
        tablet = tablet && AppPrefs.isTabletShowMenu(this);
        // super.setContentView is used because this class's override inserts views into a
        // container that exists only after this base layout is set.
        super.setContentView(tablet ?
                R.layout.activity_nav_drawer_tablet : R.layout.activity_nav_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Order matters here: navigationView must be found before updating menu items or reading
        // header 0, and the listeners attach before refreshHeader fills the header.
        updateMenuVisibility();
        header = (NavDrawerHeaderView) navigationView.getHeaderView(0);
        attachMenuFragment();
        attachListeners();
        refreshHeader();
        SharedHolder.getInstance().register(serversListener);

        // On a tablet, the coach mark appears only when AppPrefs.shouldShowCoachNavigate returns
        // true.
        if (tablet && AppPrefs.shouldShowCoachNavigate(this)) {
            showCoachMark();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedHolder.getInstance().unregister(serversListener);
        // A coach dialog that is still showing is dismissed so it does not stay attached to the
        // destroyed activity's window.
        dismissDialog();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle stays null until setupDrawerToggle runs, so the sync is skipped before
        // then.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    public void updateMenuVisibility() {
        // The Upgrade item is visible only while the license is not unlocked, and the Rate item
        // only when AppHelper.isRemoteAppPackage returns true.
        if (!LicenseManager.isUnlocked(getApplicationContext())) {
            navigationView.getMenu().findItem(R.id.navigation_item_upgrade).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.navigation_item_upgrade).setVisible(false);
        }

        if (AppHelper.isRemoteAppPackage(getApplicationContext())) {
            navigationView.getMenu().findItem(R.id.navigation_item_rate).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.navigation_item_rate).setVisible(false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.getSupportActionBar().setTitle(title);
        this.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
        this.title = getString(titleId);
    }

    @Override
    public void onBackPressed() {
        // Back with either drawer open closes both drawers instead of leaving the activity; on
        // tablets the start drawer is left as it is.
        if (drawerLayout != null && isAnyDrawerOpen()) {
            openNavDrawer();
            openRightDrawer();
        } else {
            super.onBackPressed();
        }
    }

    private void openDrawer(int gravity) {
        // Closes the drawer at the given gravity with animation; openNavDrawer and openRightDrawer
        // both go through here.
        drawerLayout.closeDrawer(gravity, true);
    }

    public void openNavDrawer() {
        if (!tablet) {
            openDrawer(Gravity.START);
        }
    }

    public void openRightDrawer() {
        openDrawer(Gravity.END);
    }

    protected boolean isAnyDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * A drawer counts as moving when it is visible and the last state DrawerToggle reported was
     * settling or dragging. For example, a drawer dragged halfway gives true, while a fully open
     * idle drawer gives false.
     */
    private boolean isDrawerMoving(int gravity) {
        int s = drawerState;
        return drawerLayout.isDrawerVisible(gravity) && (s == DrawerLayout.STATE_SETTLING ||
                s == DrawerLayout.STATE_DRAGGING);
    }

    protected boolean isStartDrawerMoving() {
        return isDrawerMoving(Gravity.START);
    }

    private boolean isDrawerOpen(int gravity) {
        return drawerLayout.isDrawerOpen(gravity);
    }

    protected boolean isStartDrawerOpen() {
        return isDrawerOpen(Gravity.START);
    }

    protected boolean isEndDrawerOpen() {
        return isDrawerOpen(Gravity.END);
    }

    /**
     * Override to handle additional navigation behaviour upon the navigation drawer being closed.
     */
    public void onNavDrawerClosed() {
    }

    public void onNavDrawerOpened() {
    }

    protected void setToggleIndicatorEnabled(boolean enabled) {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    /**
     * Locks only the given side closed, and sets drawerLocked so that DrawerToggle locks it again
     * after a temporary open.
     */
    protected void lockDrawerClosed(int gravity) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
        drawerLocked = true;
    }

    protected void lockNavDrawer() {
        // Without a gravity the lock applies to both drawers.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLocked = true;
    }

    protected void closeDrawer(int gravity) {
        // Opens the drawer at the given gravity with animation; closeStartDrawer and
        // closeEndDrawer route through here.
        drawerLayout.openDrawer(gravity, true);
    }

    protected void closeStartDrawer() {
        closeDrawer(Gravity.START);
    }

    protected void closeEndDrawer() {
        closeDrawer(Gravity.END);
    }

    /**
     * An open start drawer is closed through openNavDrawer, which does nothing on tablets; a
     * closed one is opened through closeStartDrawer.
     */
    protected void toggleStartDrawer() {
        if (isStartDrawerOpen()) {
            openNavDrawer();
        } else {
            closeStartDrawer();
        }
    }

    protected void unlockNavDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLocked = false;
    }

    /**
     * @return false on tablets, where the toggle indicator is disabled.
     */
    protected boolean setupDrawerToggle() {
        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close);
        // Registering the toggle as a drawer listener lets DrawerToggle track drag state, lock
        // state and pending navigation, and syncState matches the indicator to the current drawer
        // position.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The toggle stays registered on tablets, so its callbacks still run; only the indicator
        // is turned off.
        if (tablet) {
            setToggleIndicatorEnabled(false);
            return false;
        }

        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content is inflated without a parent and added at index 0 of the container, so it
        // sits beneath the container's other children. This needs the base layout that onCreate
        // sets first.
        View containerView = getLayoutInflater()
                .inflate(layoutResID, null /* root */, false);
        ViewGroup container = findViewById(R.id.drawer_layout_content_layout);
        container.addView(containerView, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
         * Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled the app
         * icon touch event.
         */
        if (!tablet && drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            // When the toggle handled the tap while the start drawer is settling or dragging, the
            // end drawer is closed and the start drawer is toggled.
            if (isStartDrawerMoving()) {
                openRightDrawer();
                toggleStartDrawer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNavigationItemSelected(int id) {
        switch (id) {
            case R.id.navigation_item_remotes:
                Intent main = new Intent(NavDrawerActivity.this, MainActivity.class);
                main.putExtra("fragment", 0);
                startActivity(main);
                break;
            case R.id.navigation_item_servers:
                Intent servers = new Intent(NavDrawerActivity.this, ServersActivity.class);
                startActivity(servers);
                break;
            case R.id.navigation_item_status:
                startActivity(new Intent(NavDrawerActivity.this, StatusActivity.class));
                break;
            case R.id.navigation_item_widgets:
                startActivity(new Intent(NavDrawerActivity.this, WidgetConfigActivity.class));
                break;
            case R.id.navigation_item_preferences:
                startActivity(new Intent(NavDrawerActivity.this, PreferencesActivity.class));
                break;
            case R.id.navigation_item_quick_actions:
                startActivity(new Intent(NavDrawerActivity.this, QuickActionsConfig.class));
                break;
            case R.id.navigation_item_tell_friends:
                AppHelper.shareApp(this);
                break;
            case R.id.navigation_item_rate:
                // Rate records the analytics event, marks the rate prompt as asked, and then opens
                // the market page for the app's package.
                Analytics.track(this, AnalyticsEvent.RATE);
                AppPrefs.setRateAsked(this);
                Dialogs.openMarket(this, AppHelper.getPackageName2(this));
                break;
            case R.id.navigation_item_upgrade:
                // Upgrade carries the campaign "menu" both in analytics and as an extra on the
                // intent.
                Analytics.trackValue(this, AnalyticsEvent.UPGRADE, EventParam.CAMPAIGN, "menu");
                startActivity(new Intent(NavDrawerActivity.this, UpgradeActivity.class)
                        .putExtra("campaign", "menu"));
                break;
            case R.id.navigation_item_exit:
                // Exit releases the IR controller, stops the wear service and cancels the
                // quick-actions notification before this activity finishes.
                IrControllerHolder.release();
                WearHandheldService.sendStop(this);
                QuickActionsNotifier.cancelNotification(this);
                finish();
                break;
            // IDs not listed above are ignored.
            default:
                break;
        }
    }
}
