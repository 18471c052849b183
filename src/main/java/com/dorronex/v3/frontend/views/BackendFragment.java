/*
 * Base fragment that keeps a backend connection while it is resumed and passes the remote list to
 * subclasses through showRemotes. A connector is created in onAttach, bound in onResume with the
 * fragment as both observer and listener, and unbound in onPause. session holds the live
 * connection only between onBackendAttached and onBackendDetached, so subclasses must check it for
 * null. showRemotes is reached from attachment and from OnRemotes. The other backend events are
 * final no-ops, except progress and status changes, which subclasses may override.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;
import java.util.List;

public abstract class BackendFragment extends androidx.fragment.app.Fragment
        implements BackendObserver, BackendListener {

    /**
     * Created in onAttach; onResume and onPause depend on the fragment having been attached first.
     */
    private BackendConnector connection;
    protected Activity hostActivity;
    protected BackendConnection session;

    @Override
    public final void OnAction(String remoteID, Action action) {
    }

    @Override
    public final void OnAuthenticate(boolean success) {
    }

    @Override
    public final void OnHandshake(boolean success) {
    }

    @Override
    public final void OnLayout(String remoteID, Layout layout) {
    }

    @Override
    public void OnProgress(String remoteID, int max, int current) {
    }

    @Override
    public final void OnReceived(Packet packet) {

    }

    /**
     * Later remote lists pushed by the backend take the same path as the initial list delivered on
     * attach.
     */
    @Override
    public final void OnRemotes(ArrayList<Remote> remotes) {
        showRemotes(remotes);
    }

    @Override
    public final void OnState(String remoteID, Layout layout) {
    }

    @Override
    public void OnStatusChanged(boolean connected) {
    }

    @Override
    public void onPause() {
        super.onPause();
        connection.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        connection = new BackendConnector(hostActivity);
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        connection.bind(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hostActivity.finish();
                break;
        }
        // Returns false even after handling home, so the host activity still receives every item.
        return false;
    }

    @Override
    public final void onBackendAttached(BackendConnection connection) {
        session = connection;
        // Shows the connection's current remotes right away instead of waiting for the next
        // OnRemotes push.
        showRemotes(connection.getRemotes());
    }

    @Override
    public final void onBackendDetached(BackendConnection connection) {
        session = null;
    }

    protected abstract void showRemotes(List<Remote> remotes);
}
