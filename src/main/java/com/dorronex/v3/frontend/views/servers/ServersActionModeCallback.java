package com.dorronex.v3.frontend.views.servers;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.Calsanex.RemoteIR.R;

import app.sensors.ServerManager;

class ServersActionModeCallback implements b.a.c.b_2.a_2 {

	final ServersFragment fragment;

	ServersActionModeCallback(ServersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean a(b.a.c.b_2 mode, Menu menu) {
		mode.d().inflate(R.menu.servers_cab, menu);
		return true;
	}

	@Override
	public boolean a(b.a.c.b_2 mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_edit:
			Intent editServer = new Intent(fragment.activity4, ServerActivity.class);
			editServer.putExtra(ServerFragment.INDEX_EXTRA, fragment.selectedPosition);
			
			fragment.a(editServer);
			
			mode.a();
			
			return true;
	
		case R.id.menu_remove:
			ServerManager.removeServer(fragment.activity4, fragment.selectedPosition);
			
			mode.a();
			
			fragment.refresh();
		}
		
		return false;
	}
	
	@Override
	public void a(b.a.c.b_2 mode) {
		fragment.actionMode = null;
		
		if (fragment.emptyView != null) {
			fragment.emptyView.setSelected(false);
		}
	}
	
	@Override
	public boolean b(b.a.c.b_2 mode, Menu menu) {
		return false;
	}

}
