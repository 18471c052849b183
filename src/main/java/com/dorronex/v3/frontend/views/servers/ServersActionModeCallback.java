/*
 * Contextual action bar callback for the servers list. It inflates the servers_cab menu and acts
 * on fragment.selectedPosition for edit or remove. When the mode ends, it clears
 * fragment.actionMode and deselects fragment.emptyView.
 */
package com.dorronex.v3.frontend.views.servers;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.Calsanex.RemoteIR.R;

import app.sensors.ServerManager;

class ServersActionModeCallback implements ActionMode.Callback {

	final ServersFragment fragment;

	ServersActionModeCallback(ServersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.servers_cab, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_edit:
			Intent editServer = new Intent(fragment.activity, ServerActivity.class);
			// The index must still match ServerManager's list when ServerActivity reads it.
			editServer.putExtra(ServerFragment.INDEX_EXTRA, fragment.selectedPosition);
			
			fragment.startActivity(editServer);
			
			// Finishing the mode leads to onDestroyActionMode, which resets actionMode so that a
			// later long press can open a new mode.
			mode.finish();
			
			return true;
	
		case R.id.menu_remove:
			ServerManager.removeServer(fragment.activity, fragment.selectedPosition);
			
			mode.finish();
			
			fragment.refresh();
		}
		
		return false;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.actionMode = null;
		
		if (fragment.emptyView != null) {
			fragment.emptyView.setSelected(false);
		}
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed.
		return false;
	}

}
