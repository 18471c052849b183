/*
 * Builds the left navigation menu and routes its clicks. Each rebuild in onItemsChanged fills the
 * header with the current server's name and type icon and wires the header to a server picker. It
 * then adds entries grouped under section headings, some of them only under device or package
 * conditions. Each entry carries one of the integer ids below and uses this fragment as its
 * listener. onMenuItemSelected maps that id back to an action, mostly a call on the MainActivity
 * kept from onAttach.
 */
package com.dorronex.v3.frontend.views.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calsanex.Remote2.AppSettings;
import com.Calsanex.Remote2.server.ServerRegistry;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsAction;
import com.dorronex.v3.analytics.AnalyticsCampaign;
import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.backend.core.ServerInfo;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.serialization.ControlSerializer;
import com.dorronex.v3.device.DeviceChecker;
import com.dorronex.v3.frontend.AppStore;
import com.dorronex.v3.frontend.Super.ListItem;
import com.dorronex.v3.frontend.Super.MenuItemClickListener;
import com.dorronex.v3.frontend.Super.PreferenceEntry;
import com.dorronex.v3.frontend.Super.SuperFragment;
import com.dorronex.v3.frontend.Super.SuperMenuSection;
import com.dorronex.v3.frontend.editor2.Editor2Activity;
import com.dorronex.v3.frontend.ir.IRSender;
import com.dorronex.v3.frontend.quickactions.QuickActionsHelper;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.wear.WearHandheldService;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftFragment extends SuperFragment implements MenuItemClickListener {
	
	MainActivity mainActivity;
	
	/**
	 * Entry ids. The switch in onMenuItemSelected uses them as case labels, so each one must stay
	 * final, keep a constant initialiser and differ from all the others.
	 */
	final int remotesId = 0;
	final int serversId = 1;
	final int preferencesId = 2;
	final int statusId = 3;
	final int exitId = 4;
	final int editorId = 5;
	final int widgetsId = 6;
	final int quickActionsId = 7;
	final int upgradeId = 8;
	final int shareId = 9;
	final int rateId = 10;
	
	public MenuLeftFragment() {
		super(R.layout.menu_left_fragment);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than MainActivity, which every menu action relies on.
		mainActivity = (MainActivity)activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		refresh();
		
		getListView().setVerticalFadingEdgeEnabled(false);
	}
	
	@Override
	public void onItemsChanged(ArrayList<ListItem> items) {
		// The list is cleared first so that repeated rebuilds don't append duplicate entries to
		// what was already there.
		items.clear();
		
		// Servers section
		List<ServerInfo> servers = ServerRegistry.getServers(mainActivity);
		ServerInfo server = ServerRegistry.getCurrentServer(mainActivity);
		
		// Get views
		final View view = getView();
		// The header views live in the fragment's own layout, outside the list, so getView() must
		// already be non-null here.
		final TextView serverText = (TextView)view.findViewById(R.id.server_text);
		final ImageView serverType = (ImageView)view.findViewById(R.id.server_type);
		
		serverText.setText(server.name);
		
		// Only the exact type "bt" gets main_bt; any other value, including an unexpected one,
		// shows main_wifi.
		if (server.type.equals("bt"))
			serverType.setImageResource(R.drawable.main_bt);
		else
			serverType.setImageResource(R.drawable.main_wifi);
		
		final View serverLayout = view.findViewById(R.id.server);
		// The listener receives the server list read at this rebuild, together with both header
		// views.
		serverLayout.setOnClickListener(new ServerClickListener(this, serverLayout, servers, serverText, serverType));
		
		// GONE hides the header and also frees its space whenever the device check reports server
		// selection as hidden.
		serverLayout.setVisibility(DeviceChecker.isServerSelectionHidden(mainActivity) ? View.GONE : View.VISIBLE);
		
		// Main section
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(remotesId).setTitleResource(R.string.home_remotes).setIconResource(R.drawable.main_remote).setListener(this));
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(serversId).setTitleResource(R.string.home_servers).setIconResource(R.drawable.main_server).setListener(this));
		
		// The upgrade entry appears only while the device is not reported as upgraded.
		if (!DeviceChecker.isUpgraded(mainActivity))
			items.add(new PreferenceEntry(R.layout.super_menu_item).setId(upgradeId).setTitleResource(R.string.home_upgrade).setIconResource(R.drawable.main_upgrade).setListener(this));

		items.add(new SuperMenuSection(R.layout.super_menu_section).setTitleResource(R.string.menu_left_customize));
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(preferencesId).setTitleResource(R.string.home_preferences).setIconResource(R.drawable.main_settings).setListener(this));
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(widgetsId).setTitleResource(R.string.home_widgets).setIconResource(R.drawable.main_widgets).setListener(this));
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(quickActionsId).setTitleResource(R.string.home_quick_actions).setIconResource(R.drawable.main_quick).setListener(this));

		items.add(new SuperMenuSection(R.layout.super_menu_section).setTitleResource(R.string.menu_left_other));
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(shareId).setTitleResource(R.string.menu_left_share).setIconResource(R.drawable.main_share).setListener(this));
		
		String packageName = mainActivity.getApplicationContext().getPackageName();
		// Rating is offered only when the running package name matches one of these three names,
		// compared case-insensitively.
		boolean supportsRting = packageName.equalsIgnoreCase("com.Calsanex.Remote") || packageName.equalsIgnoreCase("com.Calsanex.RemotePaid") || packageName.equalsIgnoreCase("com.Calsanex.RemoteIR");
		
		if (supportsRting)
			items.add(new PreferenceEntry(R.layout.super_menu_item).setId(rateId).setTitleResource(R.string.menu_left_rate).setIconResource(R.drawable.main_star).setTag((Object) packageName).setListener(this));
		
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(statusId).setTitleResource(R.string.home_status).setIconResource(R.drawable.main_status).setListener(this));		
		items.add(new PreferenceEntry(R.layout.super_menu_item).setId(exitId).setTitleResource(R.string.home_exit).setIconResource(R.drawable.main_exit).setListener(this));
	}
	
	@Override
	public void onMenuItemSelected(PreferenceEntry item) {
		
		// Dispatches on the id set when the entry was built; an id with no matching case does
		// nothing.
		switch (item.getId()) {
		
		// Remotes
		case remotesId:
			mainActivity.openRemotes();
			break;
			
		// Servers
		case serversId:
			mainActivity.openServers();
			break;
			
		// Preferences
		case preferencesId:
			mainActivity.openPreferences();
			break;
			
		// Status
		case statusId:
			mainActivity.openStatus();
			break;
			
		// Exit
		case exitId:
			// Exit shuts down the IR sender, the wear service and quick actions, and only then
			// finishes the activity.
			IRSender.shutdown();
			WearHandheldService.stop(mainActivity);
			QuickActionsHelper.stop(mainActivity);
			mainActivity.finish();
			break;
			
		// Remote editor
		case editorId:
			// Make a remote
			Control control = new Control();
			// Builds a three-level tree: a root control holding one child control, which holds one
			// leaf. The byte type codes are used as they stand.
			control.Type = (byte) 20;
			
			Control tab = new Control();
			tab.Type = (byte) 21;
			tab.Children = new ControlList();
			
			Control label = new Control();
			label.Type = (byte) 3;
			
			control.Children = new ControlList();
			control.Children.add(tab);
			
			tab.Children.add(label);
			
			// The tree is serialised to bytes and passed to the editor under the "control" extra
			// with request code 1.
			byte[] ba = ControlSerializer.serialize(control);
			
			// Start editor activity
			startActivityForResult(new Intent(mainActivity, Editor2Activity.class).putExtra("control", ba), 1);
			break;			
			
		// Widgets
		case widgetsId:
			mainActivity.openWidgets();
			break;
			
		case quickActionsId:
			mainActivity.openQuickActions();
			break;
			
		// Upgrade
		case upgradeId:
			// Upgrade, share and rate each close the menu before leaving it.
			AnalyticsTracker.track(mainActivity, AnalyticsAction.UPGRADE, AnalyticsCampaign.CAMPAIGN, "menu");
			mainActivity.closeMenu();
			
			mainActivity.openUpgrade("menu");
			break;
			
		// Share
		case shareId: {
			mainActivity.closeMenu();
			
			AnalyticsTracker.track(mainActivity, AnalyticsAction.SHARE);
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Example App");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.social.example/ExampleApp");
			startActivity(Intent.createChooser(shareIntent, "Tell your friends!"));
			break;
		}
		
		// Rate
		case rateId:
			mainActivity.closeMenu();
			
			AnalyticsTracker.track(mainActivity, AnalyticsAction.RATE);
			
			// The app is marked as rated even when the tag check below fails and no listing is
			// opened.
			AppSettings.setRated(mainActivity);
			
			// The instanceof check also rejects a null tag, so an entry without a tag opens
			// nothing.
			if (item.getTag() instanceof String)
				AppStore.openListing(mainActivity, (String)item.getTag());
			
			break;
		}
		

	}
}
