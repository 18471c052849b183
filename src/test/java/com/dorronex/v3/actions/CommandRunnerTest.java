/*
 * Robolectric tests that call CommandRunner.runCommand on the application context and read back,
 * through the shadow application, what each command started or sent. Remote commands open
 * MainActivity. Device commands show a toast, start a view intent or send broadcasts. @server
 * changes the active server held by ServerManager. The same app instance is used throughout, so
 * started activities and broadcasts are taken in the order they happened.
 */
package com.dorronex.v3.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.sensors.ServerManager;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Extras;
import com.dorronex.v3.frontend.tasker.EventPlugin;
import com.dorronex.v3.frontend.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandRunnerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the given strings in an Extras by filling it from a new ArrayList copy, so a test
	 * writes extras("a") in one call.
	 */
	private static Extras extras(String... values) {
		Extras extras = new Extras();
		extras.fill(new ArrayList<String>(Arrays.asList(values)));
		return extras;
	}

	private void run(String command, Extras extras) {
		CommandRunner.runCommand(app, command, extras, true);
	}

	@Test
	public void remoteCommandsOpenTheRemoteInMainActivity() {
		run("@switch", extras("Unified.Media"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Unified.Media", started.getStringExtra("remote"));
		// Exactly these two flags must be set, OR-ed together. NEW_TASK is required when an
		// activity is started from an application context rather than an activity.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

		// A shortcut command with null extras still opens a remote; only the leading part of the
		// remote id is checked.
		run("@MOUSE", null);
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("remote").startsWith("Calsanex.Basic Input"));
	}

	@Test
	public void deviceCommandsReachToastsIntentsAndBroadcasts() {
		run("@toast", extras("hello"));
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		run("@uri", extras("http://127.0.0.1/x"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/x", view.getDataString());

		// The extra is an intent: URI string, and its action must become the action of the
		// broadcast.
		run("@broadcast", extras("intent:#Intent;action=com.example.PING;end"));
		run("@tasker", extras("doorbell"));
		// Broadcasts come back in send order, so index 0 is from @broadcast and index 1 from
		// @tasker.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.example.PING", sent.get(0).getAction());
		Intent tasker = sent.get(1);
		assertEquals("com.twofortyfouram.locale.intent.action.REQUEST_QUERY", tasker.getAction());
		assertEquals(EventPlugin.class.getName(), tasker.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"));
		// The event text travels inside a nested Bundle rather than as a top-level extra.
		Bundle data = tasker.getBundleExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA");
		assertEquals("doorbell", data.getString("com.ui.extra.EVENT.STRING"));
	}

	@Test
	public void serverCommandSwitchesToAKnownServerOnly() {
		RemoteEntry office = new RemoteEntry("Office", "", "tcp", "127.0.0.1:9512,9512", "", "");
		// Home is added with true and is the active server before any switch; Office is added with
		// false.
		ServerManager.addServer(app, new RemoteEntry("Home", "", "tcp", "127.0.0.1:9600,9600", "", ""), true);
		ServerManager.addServer(app, office, false);

		run("@server", extras("nowhere"));
		// An unknown name shows a toast naming it and leaves the active server unchanged.
		assertEquals("Could not find server: nowhere", ShadowToast.getTextOfLatestToast());
		assertEquals("Home", ServerManager.getActiveServer(app).host);

		// Lookup ignores case: "office" and "OFFICE" both find the entry stored as "Office".
		run("@server", extras("office"));
		assertEquals("Office", ServerManager.getActiveServer(app).host);
		assertNotNull(ServerManager.findServerByName(app, "OFFICE"));
	}
}
