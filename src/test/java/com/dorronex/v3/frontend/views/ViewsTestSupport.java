package com.dorronex.v3.frontend.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.RemoteEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared steps of the screen tests: list rows by title, waiting with the main looper idled, and a
 * backend service connected to the stand-in server that bindService hands to the screens.
 */
public class ViewsTestSupport {

	/**
	 * The row of the screen's list whose title is title, bound as the list binds it (the list itself
	 * lays out only the rows that fit the screen).
	 */
	public static View row(Activity activity, String title) {
		View v = findRow(activity, title);
		if (v == null) throw new AssertionError("no row " + title);
		return v;
	}

	public static View findRow(Activity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) v.findViewById(R.id.text1);
			if (text != null && title.contentEquals(text.getText())) {
				// a parent, as in the list, for the long-press fallbacks
				new FrameLayout(activity).addView(v);
				return v;
			}
		}
		return null;
	}

	/** The subtitle shown in the row titled title. */
	public static String subtitle(Activity activity, String title) {
		return ((TextView) row(activity, title).findViewById(R.id.text2)).getText().toString();
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Saves the stand-in as the active server and starts BackendService, which connects to it;
	 * screens that bind the service get this one.
	 */
	public static ServiceController<BackendService> connect(StandInServer server, String password) {
		Application app = RuntimeEnvironment.getApplication();
		RemoteEntry entry = new RemoteEntry(StandInServer.NAME, password, "tcp",
				"127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), "", "");
		ServerManager.addServer(app, entry, true);
		AppPrefs.setHost(app, entry);
		ServiceController<BackendService> controller = bindBackend();
		waitFor(() -> controller.get().getConnector().isAuthenticated());
		return controller;
	}

	/** Starts BackendService and has bindService hand it to the screens that bind it. */
	public static ServiceController<BackendService> bindBackend() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<BackendService> controller = Robolectric.buildService(BackendService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendService.class),
				controller.get().new BackendBinder());
		return controller.create().startCommand(0, 1);
	}
}
