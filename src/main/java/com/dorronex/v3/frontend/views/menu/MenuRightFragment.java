/*
 * Shows the user's favorite remotes as a menu list kept in step with the backend. The fragment
 * opens a BackendConnection on resume and closes it on pause, acting as both of its listeners.
 * Connection, backend and remote-list callbacks call refresh(), and the entries themselves are
 * built in onItemsChanged from the stored backend. Remote icons are decoded once per start into a
 * cache keyed by remote ID, and a placeholder entry is shown when no remote qualifies.
 */
package com.dorronex.v3.frontend.views.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.Calsanex.Remote2.AppSettings;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.Backend;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.ConnectionListener;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.device.DeviceChecker;
import com.dorronex.v3.frontend.Super.ItemFactory;
import com.dorronex.v3.frontend.Super.ListItem;
import com.dorronex.v3.frontend.Super.PreferenceEntry;
import com.dorronex.v3.frontend.Super.SuperFragment;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.graphics.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuRightFragment extends SuperFragment implements BackendListener, ConnectionListener {

	MainActivity mainActivity;
	private BackendConnection backendManager;
	/**
	 * Set in onBackendConnected and read by onItemsChanged.
	 */
	private Backend backend;
	
	/**
	 * Maps a remote ID to its decoded icon. A null value means the remote has no icon and is
	 * recorded so that the remote is not checked again.
	 */
	private HashMap<String, Drawable> drawableCache;
	
	public MenuRightFragment() {
		super(R.layout.menu_fragment);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mainActivity = (MainActivity)activity;
		backendManager = new BackendConnection(mainActivity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// A fresh cache is made on every start, so icons are decoded again after the fragment has
		// been stopped.
		drawableCache = new HashMap<String, Drawable>();
		
		getListView().setVerticalFadingEdgeEnabled(false);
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
	public void onItemsChanged(ArrayList<ListItem> items) {		
		items.clear();
		
		// With no backend yet, the loop is skipped and the list ends up holding only the
		// placeholder entry.
		if (backend != null) {
			final ArrayList<Remote> allRemotes = backend.getRemotes();
			
			// A remote is listed only if it is available on this device, is not hidden (a null
			// Hidden counts as visible) and has its ID in the saved favorites.
			if (allRemotes != null)
			for (Remote remote : allRemotes) {
				// Skip remotes that are not available
				if (!DeviceChecker.isRemoteAvailable(mainActivity, remote.ID))
					continue;
				
				// Ignore hidden remotes
				if (remote.Hidden != null && remote.Hidden)
					continue;
				
				// Ignore non-favorites
				if (!AppSettings.getFavorites(mainActivity).contains(remote.ID))
					continue;
				
				// Create the menu item
				PreferenceEntry item = new PreferenceEntry(R.layout.super_menu_item);
				
				item.setTitle(remote.Name);
				item.setListener(new RemoteItemClickListener(this, remote));
				// containsKey is used instead of a null check on get, so remotes cached without an
				// icon aren't converted again.
				if (!drawableCache.containsKey(remote.ID)) {
					// Get new drawable
					if (remote.Icon != null) {
						Drawable d = DrawableUtils.toDrawable(remote.Icon);
						
						drawableCache.put(remote.ID, d);
					} else {
						// No icon
						drawableCache.put(remote.ID, null);
					}
				}
				
				final Drawable drawable = drawableCache.get(remote.ID);
					
				if (drawable != null) {
					item.setIcon(drawable);
				} else {
					// Remotes without an icon get the default no-icon image.
					item.setIconResource(R.drawable.icon_remote_no_icon_dark);
				}
					
				items.add(item);
			}
		}
		
		// Placeholder for no favorites
		if (items.size() == 0)
			items.add(ItemFactory.createItem().setTitleResource(R.string.remotes_none_added).setListener(new NoRemotesClickListener(this)));
	}
	
	@Override
	public void onBackendConnected(Backend backend) {
		this.backend = backend;
		
		// The backend is stored before refreshing so the rebuild can read its remotes.
		refresh();
	}

	@Override
	public void onBackendDisconnected(Backend backend) {
	}

	@Override
	public void onConnectionChanged(boolean isConnected) {
		refresh();
	}

	@Override
	public void onBusyChanged(boolean isBusy) {
	}

	@Override
	public void onReadyChanged(boolean isReady) {
	}

	@Override
	public void onBackendStatus(String remoteId, int layoutHash,
			int backendHash) {
	}

	@Override
	public void onPacketReceived(Packet packet) {
	}

	@Override
	public void onRemotesLoaded(ArrayList<Remote> remotes) {
		// The passed list is not used here; the rebuild reads the remotes from the stored backend
		// again.
		refresh();
	}

	@Override
	public void onLayoutLoaded(String remoteId, Layout layout) {
	}

	@Override
	public void onLayoutChanged(String remoteId, Layout layout) {
	}

	@Override
	public void onActionTriggered(String remoteId, Action action) {
	}
	
}
