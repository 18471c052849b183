/*
 * Status screen list showing version, license, trial, host, connection and miscellaneous rows,
 * with each action row wired to its own click listener. onAttach stores the context and builds a
 * BackendConnector, and onStart creates the handler and refresh task. onResume binds the connector
 * with this fragment as observer, and onBackendAttached stores the backend and starts the refresh
 * loop. onPause removes the pending refresh and unbinds. Rows that read the backend need it set,
 * so rebuilding the items depends on attachment having happened first.
 */
package com.dorronex.v3.frontend.views.status;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.core.AppPrefs;
import app.core.ErrorLog;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.frontend.list.ListFragment;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;
import com.dorronex.v3.frontend.list.TextRowItem;
import com.dorronex.v3.license.LicenseManager;

import java.util.ArrayList;

public class StatusFragment extends ListFragment implements BackendObserver {

	/**
	 * Set in onAttach; the listeners in this package read it for toasts, analytics and dialogs.
	 */
	Context context;

	BackendConnector connection;
	/**
	 * Null until onBackendAttached; onItemsLoaded and ClearCacheClickListener dereference it.
	 */
	BackendConnection backend;

	Handler handler;

	public StatusFragment() {
		super(R.layout.list_fragment);
	}

	/**
	 * Builds "name (code)", for example "2.1 (45)"; if the package lookup throws, the "?"
	 * placeholder is returned.
	 */
	private String getVersionName() {
		String version = "?";

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionName + " ("
					+ Integer.toString(pInfo.versionCode) + ")";
		} catch (Exception e) {
		}

		return version;
	}

	final void showKeyDialog() {
		final EditText input = new EditText(context);

		LinearLayout container = new LinearLayout(context);
		// Padding is in pixels: 10 left and right, 5 top and bottom, around the single input
		// field.
		container.setPadding(10, 5, 10, 5);
		container.addView(input, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		DialogInterface.OnClickListener listener = new LicenseKeyDialogListener(
				this, input);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("Enter Key");
		alert.setView(container);

		// OK hands the EditText's text to LicenseKeyDialogListener for validation; Cancel has no
		// listener, so it only closes the dialog.
		alert.setPositiveButton(R.string.button_ok, listener);
		alert.setNegativeButton(R.string.button_cancel, null);

		alert.show();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Removing the queued task stops the 3000 ms loop before the connector is unbound.
		handler.removeCallbacks(refreshTask);

		connection.unbind();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Analytics.track(context, AnalyticsEvent.STATUS);
	
		connection.bind(this);
	}

	private Runnable refreshTask;

	@Override
	public void onStart() {
		super.onStart();

		// onStart runs on the main thread, so the Handler uses the main looper and refreshes run
		// on the UI thread.
		handler = new Handler();

		refreshTask = new StatusRefreshTask(this);
	}

	@Override
	public void onBackendAttached(BackendConnection backend) {
		this.backend = backend;

		// Running the task directly gives an immediate refresh with the new backend and begins the
		// repeat through the handler.
		refreshTask.run();
	}

	@Override
	public void onBackendDetached(BackendConnection backend) {
	}

	void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			refresh();

			showToast("Refreshed");
		}

		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		this.context = context;

		setHasOptionsMenu(true);

		connection = new BackendConnector(this.context);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.status, menu);
	}

	@Override
	public void onItemsLoaded(ArrayList<RowItem> items) {
		// The list is cleared and rebuilt on each call, so rows reflect current prefs and backend
		// state instead of accumulating.
		items.clear();

		TextRowItem section = ListItems.createSection();
		section.setLabelResId(R.string.status_general);

		items.add(section);

		items.add(ListItems.createStringItem(R.string.status_version, getVersionName()));

		ListItem license = ListItems.createTitledItem(
				LicenseManager.getStatusName(context),
				LicenseManager.getDescription(context));
		license.setClickListener(new LicenseCheckListener(this));
		license.setLongClickListener(new LicenseKeyLongClickListener(this));

		items.add(license);

		// Trial rows are added only when LicenseManager does not report a trial; within that,
		// AppPrefs decides whether a running-trial row, an ended row, both or neither appear.
		if (!LicenseManager.isInTrial(context)) {
			if (AppPrefs.isTrialing(context)) {
				items.add(ListItems.createTitledItem(
						AppPrefs.isTrialing(context) ? "Trial" : "No Trial",
						"Trial ends " + AppPrefs.getTrialEnd(context)));
			}

			if (AppPrefs.getTrialEnded(context)) {
				items.add(ListItems.createTitledItem("Trial Ended",
						"Trial ended: " + AppPrefs.getTrialEnd(context)));
			}
		}

		// With no saved hosts, the host row shows the no-servers message and getHost is not
		// called.
		if (AppPrefs.getHosts(context).size() == 0) {
			items.add(ListItems.createIconItem(R.string.status_host,
					R.string.conn_error_no_servers));
		} else {
			items.add(ListItems.createStringItem(R.string.status_host, AppPrefs
					.getHost(context).toString()));
		}

		section = ListItems.createSection();
		section.setLabelResId(R.string.status_connection);

		items.add(section);

		// A null status text falls back to the service-stopped string, while an empty string is
		// shown as is.
		items.add(ListItems.createStringItem(
				R.string.status_status,
				valueOrDefault(backend.getService().getStatusText(),
						getString(R.string.conn_error_service_stopped))));
		items.add(ListItems.createIconItem(R.string.status_authenticated,
				stringForBoolean(backend.isAuthenticated())));
		items.add(ListItems.createIconItem(R.string.status_encrypted,
				stringForBoolean(backend.isSecure())));
		items.add(ListItems.createIconItem(R.string.status_fast,
				stringForBoolean(backend.isFastAllowed())));
		items.add(ListItems.createIconItem(R.string.status_compat,
				stringForBoolean(backend.needsLegacySync())));
		items.add(ListItems.createStringItem(R.string.status_platform,
				backend.getPlatform()));

		section = ListItems.createSection();
		section.setLabelResId(R.string.status_misc);

		items.add(section);

		ListItem firstStart = ListItems.createIconItem(R.string.status_reset,
				R.string.status_reset_info);
		firstStart.setClickListener(new ResetClickListener(this));

		items.add(firstStart);

		ListItem lastError = ListItems.createStringItem(R.string.status_last_error,
				ErrorLog.lastMessage());
		lastError.setClickListener(new LastErrorClickListener(this));

		items.add(lastError);
		// Read from the backend on each rebuild, so a value of 512 shows as "512 KB".
		items.add(ListItems.createStringItem(R.string.status_cache_size,
				backend.getCacheSizeKb() + " KB"));

		ListItem clearCache = ListItems.createIconItem(R.string.status_clear_cache,
				R.string.status_clear_cache_info);
		clearCache.setClickListener(new ClearCacheClickListener(this));

		items.add(clearCache);

		ListItem connect = ListItems.createIconItem(R.string.status_connect,
				R.string.status_connect_info);
		connect.setClickListener(new ConnectClickListener(this));

		items.add(connect);

		ListItem disconnect = ListItems.createIconItem(R.string.status_disconnect,
				R.string.status_disconnect_info);
		disconnect.setClickListener(new DisconnectClickListener(this));

		items.add(disconnect);

		ListItem openSource = ListItems.createIconItem(R.string.status_open_source,
				R.string.status_open_source_info);
		openSource.setClickListener(new OpenSourceClickListener(this));

		items.add(openSource);

		super.onItemsLoaded(items);
	}

	/**
	 * Only null is replaced; any non-null value passes through unchanged.
	 */
	private String valueOrDefault(String value, String def) {
		if (value == null) {
			return def;
		}

		return value;
	}

	/**
	 * Returns a string resource id rather than text; true gives status_yes.
	 */
	private int stringForBoolean(boolean val) {
		return val ? R.string.status_yes : R.string.status_no;
	}

}
