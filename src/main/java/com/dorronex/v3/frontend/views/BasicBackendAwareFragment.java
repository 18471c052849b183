package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorronex.v3.backend.core.Backend;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.ConnectionListener;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic implementation for a backend aware fragment. Allows the extending class to ignore managing a backend connection.
 */
public abstract class BasicBackendAwareFragment extends Fragment implements BackendListener, ConnectionListener {

	/** The activity this fragment is attached to.
	 *  */
	protected Activity activity;
	
	/** The connected backend, or null while disconnected.
	 *  */
	protected Backend backend;

	/**
	 * Created in onAttach and connected only between onResume and onPause, so the backend link
	 * lives only while the fragment is in the foreground.
	 */
	private BackendConnection backendManager;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();

		// onResume and onPause use this object, so onAttach must run before them.
		backendManager = new BackendConnection(this.activity);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		backendManager.connect(this, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		backendManager.disconnect();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up closes the whole host activity, not just this fragment. The method always
				// returns false, so the event is still passed on to other handlers.
				activity.finish();
				break;
		}
		
		return false;
	}

	@Override
	public void onBackendStatus(String remoteId, int layoutHash,
			int backendHash) {
	}
	
	/**
	 * These callbacks are final, so subclasses see backend data only through showRemotes. That
	 * runs on every connect and again on every remotes load.
	 */
	@Override
	public final void onBackendConnected(Backend backend) {
		this.backend = backend;
		
		showRemotes(backend.getRemotes());
	}

	@Override
	public void onConnectionChanged(boolean isConnected) {		
	}

	@Override
	public final void onBusyChanged(boolean isBusy) {
	}

	@Override
	public final void onReadyChanged(boolean isReady) {
	}

	@Override
	public final void onPacketReceived(Packet packet) {
	}

	@Override
	public final void onBackendDisconnected(Backend backend) {
		// Subclasses must null-check backend, because it is cleared on every disconnect.
		this.backend = null;
	}

	@Override
	public final void onRemotesLoaded(ArrayList<Remote> remotes) {
		showRemotes(remotes);
	}

	@Override
	public final void onLayoutLoaded(String remoteId, Layout layout) {
	}

	@Override
	public final void onLayoutChanged(String remoteId, Layout layout) {
	}

	@Override
	public final void onActionTriggered(String remoteId, Action action) {
	}

	/**
	 * This will be called when new data is received and the view should be updated to reflect it.
	 * 
	 * @param remotes The remotes to show.
	 */
	protected abstract void showRemotes(List<Remote> remotes);
	
	/**
	 * Called to create the view presented by this fragment.
	 * @param inflater The layout inflater
	 * @param container The container
	 * @param savedInstanceState The instance state
	 * @return The view
	 */
	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
