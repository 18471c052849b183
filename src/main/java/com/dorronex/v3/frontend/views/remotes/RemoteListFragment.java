/*
 * Shows the user's remotes as a list, builds that list from the backend connection and stored
 * preferences, and routes taps to selectors, upgrade screens or the host activity. The fragment
 * binds to the backend in onResume and unbinds in onPause. The backend callbacks
 * (onBackendAttached, OnRemotes, OnStatusChanged) store the connection and call reloadRemotes.
 * reloadRemotes either shows a status message or passes the backend's remotes to showRemotes.
 * showRemotes orders them by the saved list mode, skips hidden ones, puts locked ones after
 * allowed ones, and adds the special upsell and add entries. Long-pressing a remote removes its ID
 * from the selected, recent and most-used preferences, and a snackbar offers to undo it.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.google.android.material.snackbar.Snackbar;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.speech.SpeechInput;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.select.IRSelectActivity;
import com.dorronex.v3.frontend.views.select.SelectActivity;
import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.RemoteIcons;
import app.core.AppPrefs;
import app.core.ErrorLog;
import app.sensors.ServerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RemoteListFragment extends RemotesFragment implements BackendObserver, BackendListener, KeyEventHandler {

    /**
     * Last list fetched from the backend. It is null until one has loaded, and OnRemotes compares
     * it with the incoming list.
     */
    private List<Remote> remotes;
    /**
     * Rendered once in onAttach and reused for every locked remote and upsell entry.
     */
    private Bitmap lockIcon;
    /**
     * While false, showRemotes appends the add-remotes entry to the end of the list.
     */
    private boolean forceUnlocked;
    
    /**
     * Created in onAttach and bound or unbound each time the fragment resumes or pauses.
     */
    private BackendConnector helper;
    /**
     * Null until onBackendAttached runs, so methods that use it either check for null or run only
     * after attachment.
     */
    private BackendConnection backend;
    
    MainActivity activity;

    /**
     * Maps a remote's ID to its Remote. If two remotes share an ID, the one put later replaces the
     * earlier one.
     */
    class RemoteMap extends HashMap<String, Remote> {
        private RemoteMap() {
        }
    }

    //region Sorting

    private List<Remote> getSortedRemotes(RemoteMap ordering) {
        // Keeps only the selected IDs that exist among the backend's remotes. Stale IDs in
        // preferences are skipped silently.
        List<Remote> remotes = new ArrayList<>();

        for (String id : AppPrefs.getSelectedRemotes(activity)) {
            if (ordering.containsKey(id)) {
                remotes.add(ordering.get(id));
            }
        }

        Collections.sort(remotes, new NameComparator(this));
        return remotes;
    }

    //endregion

    //region Activity Lifecycles

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be MainActivity. Any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();

        helper = new BackendConnector(activity);

        lockIcon = RemoteIcons.renderLabelIcon(activity, R.string.fa_lock, R.color.grey_dark, true);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Closes dialogs opened from OnStatusChanged so they do not outlive the fragment.
        Dialogs.dismissConnectionError();
        Dialogs.dismissCompatDialog();
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the bind in onResume(); the null clears the key handler registered there.
        helper.unbind();

        activity.onSelect((KeyEventHandler) null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is passed twice because it acts as both the observer and the listener for
        // backend events.
        helper.bind(this, this);

        activity.onSelect(this);
        activity.setTitle(R.string.title_remotes);

        Analytics.track(activity, AnalyticsEvent.MAIN_REMOTES);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    //endregion

    @Override
    protected void onAddClick() {
        openSelector();
    }

    @Override
    protected void onHeaderClick() {
        // Shows the retrying text at once, before the connector start is requested.
        setHeaderText(getString(R.string.conn_error_retrying));
        BackendConnector.start(activity);
    }

    @Override
    protected void onRefresh() {
        refresh();
    }

    public void refresh() {
        // Does nothing until a backend is attached. While a sync is running it shows a toast
        // instead of starting a second sync.
        if (backend != null) {
            if (backend.isSyncing()) {
                Toast.makeText(activity, R.string.sync_wait, Toast.LENGTH_LONG).show();
            } else {
                startRefreshing();
                // The list and cache are cleared before the sync request, so stale entries are not
                // shown while new data arrives.
                clearAdapter();
                backend.clearCache();
                backend.requestSync();
            }
        }
    }

    public void openSelector() {
        // License eligibility decides which of the two selector screens opens.
        if(LicenseManager.isEligible(getActivity())) {
            startActivity(new Intent(getActivity(), IRSelectActivity.class));
        } else {
            startActivity(new Intent(getActivity(), SelectActivity.class));
        }
    }

    public void openUpgrade(String campaign) {
        startActivity(new Intent(getActivity(), UpgradeActivity.class)
                .putExtra("campaign", campaign));
    }

    /**
     * Dereferences backend, so it must only be called after onBackendAttached. The null and empty
     * cases are handled separately: null means no list has arrived yet, and empty means the server
     * reported no remotes.
     */
    final void reloadRemotes() {
        remotes = backend.getRemotes();
        
        if (remotes != null) {
            if (remotes.size() > 0) {
                showRemotes(remotes);
            } else {
                showMessage(R.string.remotes_none_check);
            }

        } else {
            // With no list loaded yet, the message depends on state. No servers gives
            // servers_none, a connected backend gives a sync wait with a spinner, and anything
            // else gives sync_unable.
            if (ServerManager.getServers(activity).size() == 0) {
                showMessage(R.string.servers_none);
            } else {
                if (backend.isConnected()) {
                    showMessage(R.string.sync_wait);
                    startRefreshing();
                } else {
                    showMessage(R.string.sync_unable);
                }
            }
        }
    }

    private List<Remote> getDisplayedRemotes(RemoteMap ordering) {
        List<Remote> remotes = new ArrayList<>();

        String source = AppPrefs.getRemotesList(activity);

        // Any value other than the two named modes falls back to all_remotes.
        if (source.equals("recent_remotes")) {
            // Add recently used remotes
            remotes.addAll(getFavoriteRemotes(ordering));
        } else if (source.equals("most_used_remotes")) {
            // Add most used remotes
            remotes.addAll(getMostUsedRemotes(ordering));
        } else {
            // Add all remotes
            source = "all_remotes";
        }

        // The recent or most-used remotes come first. The sorted selected remotes are then added
        // behind them, skipping any already present. The recent and most-used lists are looked up
        // in the full ordering map, so they can include remotes that are not selected.
        for (Remote remote : getSortedRemotes(ordering)) {
            // If remote isn't already in list
            if (!remotes.contains(remote)) {
                if (source.equals("all_remotes")) {
                    // Sort specific remotes first
                    if (remote.ID.equalsIgnoreCase("Calsanex.Basic Input") ||
                            remote.ID.equalsIgnoreCase("com.zvrs.z5remote")) {
                        // Each of the two pinned IDs is inserted at index 0, so whichever one the
                        // loop meets second ends up first.
                        remotes.add(0, remote);
                    } else {
                        remotes.add(remote);
                    }
                } else {
                    remotes.add(remote);
                }

            }
        }

        return remotes;
    }

    /**
     * Holds a remote ID and its use count, parsed from one most-used preference entry.
     */
    class RemoteOrder extends androidx.core.util.Pair<String, Integer> {
        public RemoteOrder(String s, Integer i) {
            super(s, i);
        }
    }

    private List<Remote> getMostUsedRemotes(RemoteMap ordering) {
        List<Remote> sortedRemotes = new ArrayList<>();

        List<RemoteOrder> orders = new ArrayList<>();

        // Entries have the form "id;count", for example "Calsanex.Media;5", and are sorted by
        // count, highest first.
        for (String s : AppPrefs.getMostUsedRemotes(activity)) {
            // An entry without a semicolon makes split[1] throw ArrayIndexOutOfBoundsException. A
            // non-numeric count makes parseInt throw NumberFormatException.
            String[] split = s.split(";");

            // For example, "Calsanex.Media;5" gives key "Calsanex.Media" and value 5.
            String key = split[0];
            Integer value = Integer.parseInt(split[1]);

            orders.add(new RemoteOrder(key, value));
        }

        Collections.sort(orders, new DescendingCountComparator(this));

        for (RemoteOrder pair : orders) {
            String key = pair.first;

            // Counted IDs that the backend no longer reports are dropped.
            if (ordering.containsKey(key)) {
                sortedRemotes.add(ordering.get(key));
            }
        }

        return sortedRemotes;
    }

    private List<Remote> getFavoriteRemotes(RemoteMap ordering) {
        List<Remote> recent = new ArrayList<>();

        // Keeps the stored order of recent IDs and only filters out unknown ones.
        for (String id : AppPrefs.getRecentRemotes(activity)) {
            if (ordering.containsKey(id)) {
                recent.add(ordering.get(id));
            }
        }

        return recent;
    }
    //endregion

    @Override
    protected void showRemotes(List<Remote> allRemotes) {
        stopRefreshing();

        // Indexes the incoming remotes by ID, so each ordering helper can look them up from stored
        // preference IDs.
        RemoteMap ordering = new RemoteMap();

        for (Remote remote : allRemotes) {
            ordering.put(remote.ID, remote);
        }

        List<Remote> displayed = getDisplayedRemotes(ordering);

        // Allowed remotes first, then locked ones
        List<Remote> sorted = new ArrayList<>();

        // Two passes over the same list keep allowed remotes ahead of locked ones while keeping
        // the relative order within each group.
        for (Remote remote: displayed) {
            if (remote.Hidden != null && remote.Hidden) {
                continue;
            }

            if (LicenseManager.isAllowed(activity, remote.ID)) {
                sorted.add(remote);
            }
        }

        for (Remote remote : displayed) {
            if (remote.Hidden != null && remote.Hidden) {
                continue;
            }

            if (!LicenseManager.isAllowed(activity, remote.ID)) {
                putIcon(remote.ID, lockIcon);
                sorted.add(remote);
            }
        }

        // Counts the non-hidden displayed remotes, allowed or locked, before any special entry is
        // added. This count later chooses between the cards view and the list.
        int unlockable = sorted.size();

        // A status of 0 or 1 puts a matching upsell entry at the top. Any other status adds none.
        if(LicenseManager.getStatus(activity) == 0) {
            Remote remote = new Remote(getString(R.string.more_remotes_title));
            remote.ID = "Calsanex.GetMoreRemotes";
            remote.Description = getString(R.string.more_remotes_description);

            putIcon(remote.ID, lockIcon);

            sorted.add(0, remote);
        } else if(LicenseManager.getStatus(activity) == 1) {
            Remote remote = new Remote(getString(R.string.locked_remotes_title));
            remote.ID = "Calsanex.LockedRemotes";
            remote.Description = getString(R.string.locked_remotes_description);

            putIcon(remote.ID, lockIcon);

            sorted.add(0, remote);
        }

        // Add special remote to add more remotes
        if(!forceUnlocked) {
            Remote remote = new Remote(getString(R.string.add_remotes_title));
            remote.ID = "Calsanex.AddRemotes";
            remote.Description = getString(R.string.add_remotes_description);

            putIconResource(remote.ID, R.drawable.icon_add);
            sorted.add(remote);
        }

        // An empty backend list shows a message. If remotes exist but none are displayable, for
        // example because all are hidden, cards are shown instead. Only otherwise is the built
        // list, with its special entries, passed up.
        if (allRemotes.size() == 0) {
            showMessage(R.string.remotes_none_check);
        }  else if (unlockable == 0) {
            showCards();
        } else {
            super.showRemotes(sorted);
        }
    }

    @Override
    protected boolean onRemoteLongClick(Remote remote) {
        // Long presses on the three special entries are consumed without changing any preferences.
        if (Arrays.asList("Calsanex.GetMoreRemotes", "Calsanex.AddRemotes", "Calsanex.LockedRemotes").contains(remote.ID))
        {
            // Can't remove special type remotes, such as those for upselling
            return true;
        }

        // Each preference list is copied before editing, so the original lists stay available to
        // restore on Undo.
        List<String> current = AppPrefs.getSelectedRemotes(activity);
        List<String> modded = new ArrayList<>(current);

        // Preferences are written back only when the ID was actually present.
        if (modded.remove(remote.ID)) {
            AppPrefs.setSelectedRemotes(activity, modded);
        }

        List<String> recent = AppPrefs.getRecentRemotes(activity);
        List<String> updatedRecent = new ArrayList<>(recent);

        if (updatedRecent.remove(remote.ID)) {
            AppPrefs.setRecentRemotes(activity, updatedRecent);
        }

        List<String> mostUsed = AppPrefs.getMostUsedRemotes(activity);
        List<String> updatedMostUsed = new ArrayList<>(mostUsed);

        for (String s : updatedMostUsed) {
            // The ";" in the prefix stops a partial ID match. For example, removing
            // "Calsanex.Media" does not match "Calsanex.Media2;3".
            if (s.startsWith(remote.ID+";")) {
                updatedMostUsed.remove(s);

                AppPrefs.setMostUsedRemotes(activity, updatedMostUsed);
                // Leaving the loop right after the removal avoids iterating further over a list
                // that has just changed.
                break;
            }
        }

        // Receives the lists as they were before the removal, for the Undo action.
        SaveClickListener listener = new SaveClickListener(this, current, recent, mostUsed);
        String message = getString(R.string.remote_hidden, new Object[]{remote.Name});
        Snackbar view = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);

        view.setAction("Undo", listener);
        view.show();

        // Rebuilds the view from the backend's current list, so the removed remote disappears at
        // once.
        reloadRemotes();
        return true;
    }

    @Override
    protected void onRemoteClick(Remote remote) {
        // The add entry is checked before the license, so it always opens the selector.
        if (remote.ID.equals("Calsanex.AddRemotes")) {
            openSelector();
        } else if (!LicenseManager.isAllowed(activity, remote.ID)) {
            openUpgrade("remotes");
            Analytics.trackValue(activity, AnalyticsEvent.UPGRADE, EventParam.CAMPAIGN, "remotes");
        } else if (remote.ID.equals("Calsanex.GetMoreRemotes")) {
            openUpgrade("remotes");
            Analytics.trackValue(activity, AnalyticsEvent.UPGRADE, EventParam.CAMPAIGN, "remotes");
        } else if (remote.ID.equals("Calsanex.LockedRemotes")) {
            openUpgrade("remotes");
            Analytics.trackValue(activity, AnalyticsEvent.UPGRADE, EventParam.CAMPAIGN, "remotes");
        } else {
            // Any other allowed remote is passed to the host activity by its ID.
            activity.onText(remote.ID);
        }
    }

//  region Activity Results

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one passed to startRecognition in onMenuAction.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            SpeechInput.handleResults(activity, backend, data, null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onMenuAction(int id) {
        switch (id) {
            case R.id.menu_add:
                // Unlike openSelector, this always opens SelectActivity whatever the license
                // state.
                startActivity(new Intent(activity, SelectActivity.class));
                break;
            case R.id.menu_refresh:
                refresh();
                break;
            case R.id.menu_share:
                activity.onShow();
                break;
            case R.id.menu_voice:
                SpeechInput.startRecognition(this, 0);
                break;
        }
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        // The connection must be stored before reloadRemotes, which dereferences it.
        backend = connection;

        List<String> remotes = AppPrefs.getSelectedRemotes(activity);

        // Add default set if none are set
        if (remotes.size() == 0) {
            remotes.add("com.zvrs.z5remote");
            remotes.add("Calsanex.Basic Input");
            remotes.add("Calsanex.Media");
            remotes.add("Calsanex.Keyboard");
            remotes.add("Calsanex.File Manager");
            remotes.add("Calsanex.Power");
            remotes.add("Unified.Media");
            remotes.add("Unified.Keyboard");
            remotes.add("Unified.FileManager");
            remotes.add("Unified.Power");
            remotes.add("Unified.Screen");

            AppPrefs.setSelectedRemotes(activity, remotes);
        }

        reloadRemotes();
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {
    }

    @Override
    public void OnProgress(String action, int progress, int max) {

    }

    @Override
    public void OnReceived(Packet packet) {

    }

    @Override
    public void OnAction(String id, Action action) {

    }

    @Override
    public void OnLayout(String id, Layout layout) {

    }

    @Override
    public void OnState(String id, Layout layout) {

    }

    @Override
    public void OnRemotes(ArrayList<Remote> newRemotes) {
        // Runs before reloadRemotes, because reloadRemotes replaces the remotes field that holds
        // the old list.
        notifyNewRemotes(remotes, newRemotes);
        reloadRemotes();
    }

    @Override
    public void OnHandshake(boolean success) {
        if(!success) {
            Dialogs.showVersionMismatch(activity);
        }
    }

    @Override
    public void OnAuthenticate(boolean success) {
        if (!success) {
            Dialogs.showAuthFailed(activity);
        }
    }


    @Override
    public void OnStatusChanged(boolean status){
        // When connected, it reloads the list, clears the error header and dialog, and asks the
        // backend to make sure remotes are loaded.
        if (status) {
            reloadRemotes();
            hideHeader();
            Dialogs.dismissConnectionError();

            // Shown only when the backend reports that a legacy sync is needed.
            if (backend.needsLegacySync()) {
                Dialogs.showCompatDialog(activity);
            }

            backend.ensureRemotes();
        } else {
            stopRefreshing();
            Dialogs.dismissCompatDialog();

            // The connection-error dialog and header text appear only when at least one server is
            // configured.
            if (ServerManager.getServers(activity).size() > 0) {
                Dialogs.showConnectionError(activity);

                if (AppPrefs.isErrorReportingEnabled(activity)) {
                    // The host path, when non-empty, prefixes the last logged error. For example,
                    // "/dev/x: timeout retrying".
                    if (AppPrefs.getHost(activity).path.length() > 0) {
                        setHeaderText(AppPrefs.getHost(activity).path + ": " + ErrorLog.lastMessage() + ' ' + getString(R.string.retrying));
                    } else {
                        setHeaderText(ErrorLog.lastMessage() + ' ' + getString(R.string.retrying));
                    }
                }
            }
        }
    }

//endregion

    private void notifyNewRemotes(List<Remote> originalRemotes, List<Remote> newRemotes) {
        // Does nothing on the first load, when the old list is still null, so no dialog pops up
        // then.
        if (originalRemotes != null && newRemotes != null) {
            boolean isNew;

            String names = "";

            // Each visible new remote is compared by ID against every old one. A remote with no
            // match adds a bullet line to the dialog text.
            for (Remote remote : newRemotes) {

                if (remote.Hidden != null && remote.Hidden) {
                    continue;
                }

                isNew = true;

                // Check to see if remote was present in old version
                for (Remote originalRemote : originalRemotes) {
                    if (originalRemote.ID.equals(remote.ID)) {
                        isNew = false;
                        break;
                    }
                }

                if (isNew) {
                    names += "\u2022 " + remote.Name +"\n";
                }
            }

            // The dialog appears only if at least one remote is new.
            if (names.length() > 0) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.diag_new_remotes_title)
                        .setMessage(names)
                        .setNeutralButton(R.string.button_ok, null)
                        .show();
            }
        }
    }

    @Override
    public void setState(int state) {
        // The state argument is ignored. Any state change rebuilds the list, but only once a
        // backend is attached.
        if (backend != null) {
            clearAdapter();
            reloadRemotes();
        }
    }

    @Override
    public boolean onKeyDown(View view, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the caller keeps handling it.
        return false;
    }

    @Override
    public boolean onKeyUp(View view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(View view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isActive() {
        // Always reports this handler as inactive.
        return false;
    }
}
