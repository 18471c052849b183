package com.dorronex.v3.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.quickactions.QuickActionsSettings;
import com.dorronex.v3.frontend.quickactions.QuickActionsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

import standin.wear.WatchStandIn;

@RunWith(RobolectricTestRunner.class)
public class WearJobTest {
	StandInBackend backend;
	WatchStandIn watch;
	ServiceController<WearHandheldService> wear;

	@After
	public void tearDown() throws Exception {
		// Each part is released only if the test got far enough to create it. Clearing the
		// property keeps later tests in the same JVM from dialing this watch's port.
		if (wear != null)
			wear.destroy();
		if (backend != null)
			backend.stop();
		if (watch != null)
			watch.close();
		System.clearProperty("remoteir.wear.port");
	}

	/**
	 * Calls poll(5) on the watch until a message on the given path arrives, passing over messages
	 * on other paths. The one-slot array carries the match out of the lambda. The interrupt is
	 * rethrown unchecked because BooleanSupplier cannot throw.
	 */
	private WatchStandIn.Message reply(String path) throws Exception {
		WatchStandIn.Message[] got = new WatchStandIn.Message[1];
		StandInBackend.waitFor(() -> {
			try {
				WatchStandIn.Message m = watch.poll(5);
				if (m != null && m.path.equals(path))
					got[0] = m;
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return got[0] != null;
		});
		return got[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void remotesQuickActionsAndVoiceActionMessagesAreAnsweredAndRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		watch = new WatchStandIn(0, "watch-1");
		// The property has to be set before the wear service is created, because WearLink dials
		// the port when a listener service registers in onCreate.
		System.setProperty("remoteir.wear.port", Integer.toString(watch.getPort()));
		backend = new StandInBackend();
		backend.start(new Intent(app, com.dorronex.v3.backend.core.BackendService.class));
		// the answer to /remotes reads the layout of each remote whose entry names no actions
		StandInBackend.waitFor(() -> {
			BackendConnection connection = backend.service.get().getConnector();
			return connection.getRemotes() != null
					&& connection.getRemotes().stream().allMatch(r -> connection.getLayout(r.ID) != null);
		});

		// startCommand(0, 1) passes flags 0 and start id 1. The assertion below checks that the
		// service posted its foreground notification on the keep_alive channel.
		wear = Robolectric.buildService(WearHandheldService.class).create().startCommand(0, 1);
		assertEquals("keep_alive", shadowOf(wear.get()).getLastForegroundNotification().getChannelId());
		// The test waits for the link to exist, since the watch's request needs an open connection
		// to reach the phone.
		StandInBackend.waitFor(watch::isConnected);
		watch.send("/remotes", null);
		ArrayList<SimpleRemote> remotes = (ArrayList<SimpleRemote>) Link.deserialize(reply("/remotes").data);
		ArrayList<String> ids = new ArrayList<>();
		SimpleRemote media = null;
		for (SimpleRemote r : remotes) {
			ids.add(r.id);
			if (r.id.equals("Unified.Media"))
				media = r;
		}
		assertTrue(ids.containsAll(Arrays.asList("Unified.Media", "presenter", "allcontrols")));
		assertEquals("Media Player", media.name);
		// actions that take extras are left out of the watch's list
		assertTrue(media.Actions.isEmpty());

		// Saves a quick-action layout whose default control is type 3 and whose tap runs the
		// play_pause intent on the Unified.Media remote.
		QuickActionsSettings quick = new QuickActionsSettings();
		quick.id = "QuickActions__1";
		quick.layout = new Layout();
		quick.layout.Default = new Control();
		quick.layout.Default.Type = (byte) 3;
		quick.layout.Default.OnTap = new Action("ur://intent/remote:Unified.Media/action:play_pause");
		QuickActionsStore.save(app, quick);
		// The request goes out on /quickaction and the list comes back on /quickactions. The watch
		// then runs a control by sending its serialized URI on /quickactions.
		watch.send("/quickaction", null);
		ArrayList<SimpleControl> controls = (ArrayList<SimpleControl>) Link.deserialize(reply("/quickactions").data);
		assertEquals("Play pause", controls.get(0).text);
		watch.send("/quickactions", Link.serialize(controls.get(0).URI));
		// The server's recorded action text for this run ends with " play_pause".
		StandInBackend.waitFor(() -> backend.server.actions().stream().anyMatch(a -> a.endsWith(" play_pause")));

		SimpleVoiceAction voice = new SimpleVoiceAction();
		voice.remoteId = "Unified.Media";
		voice.action = "power";
		watch.send("/voiceaction", Link.serialize(voice));
		// The voice action must reach the server as an entry that starts with the remote id
		// followed by the action name.
		StandInBackend.waitFor(() -> backend.server.actions().stream().anyMatch(a -> a.startsWith("Unified.Media power")));
	}
}
