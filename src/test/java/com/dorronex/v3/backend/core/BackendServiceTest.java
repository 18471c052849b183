/*
 * Drives BackendService under Robolectric through BackendTestSupport. Each test saves a server as
 * the host and starts the service, then reads and fires the alarms the service schedules on the
 * shadow AlarmManager and checks the requests the StandInServer logged. Alarms are told apart by
 * the action of their saved intent. waitFor idles the main looper in real time, so the service's
 * network threads make progress between checks. The controller and server fields are set by the
 * tests and released in tearDown.
 */
package com.dorronex.v3.backend.core;

import static com.dorronex.v3.backend.core.BackendTestSupport.idle;
import static com.dorronex.v3.backend.core.BackendTestSupport.startBackend;
import static com.dorronex.v3.backend.core.BackendTestSupport.useServer;
import static com.dorronex.v3.backend.core.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.sensors.ServerManager;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Remote;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * The service side of a connection: retry back-off, keep-alive, idle stop, foreground
 * notification and a wrong password reported to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {
	/**
	 * Actions of the service's alarm intents, matched by waitForAlarm against each scheduled
	 * alarm's saved intent; ALARM is the one the retry and keep-alive tests fire, DEATH the one
	 * that stops the service.
	 */
	private static final String ALARM = "com.Calsanex.Remote.BackendClient.ALARM";
	private static final String DEATH = "com.Calsanex.Remote.BackendClient.DEATH";

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ServiceController<BackendService> controller;

	/**
	 * The service is destroyed before the server stops; either may be null, since the first test
	 * never creates a server.
	 */
	@After
	public void tearDown() {
		if (controller != null) controller.destroy();
		if (server != null) server.stop();
	}

	@Test
	public void failedConnectsAreRetriedWithGrowingDelays() throws Exception {
		int closedPort;
		// Binding port 0 lets the system pick a free loopback port, and closing the socket at once
		// leaves a port nothing listens on, so every connect attempt fails.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = s.getLocalPort();
		}
		// The same closed port serves as both TCP and UDP port.
		useServer("localhost", "pwd", closedPort, closedPort, false);
		start();

		List<Long> delays = new ArrayList<>();
		ShadowAlarmManager.ScheduledAlarm last = null;
		// Each pass waits for an ALARM alarm other than the one just fired, records its delay from
		// now rounded to whole seconds and fires it to cause the next attempt; a trigger time 2.6
		// s ahead, for example, records 3.
		for (int i = 0; i < 5; i++) {
			ShadowAlarmManager.ScheduledAlarm alarm = waitForAlarm(ALARM, last);
			delays.add(Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0));
			alarms().fireAlarm(alarm);
			last = alarm;
		}
		// Five attempts give delays that never shrink: 1, 1, 3, 6, then 10 seconds.
		assertEquals(Arrays.asList(1L, 1L, 3L, 6L, 10L), delays);
	}

	@Test
	public void connectedServiceKeepsAliveAndStopsWhenIdle() throws Exception {
		server = new StandInServer("secret");
		server.start();
		useServer("localhost", "secret", server.tcpPort(), server.udpPort(), false);
		// Taken before start so the alarm's trigger time can be bounded from both sides.
		long created = System.currentTimeMillis();
		BackendService service = start();
		waitFor(server, () -> service.getConnector().isAuthenticated());

		// Once authenticated the service runs in the foreground under notification id 999, with
		// the keep_alive channel created.
		assertEquals(999, shadowOf(service).getLastForegroundNotificationId());
		assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotificationChannel("keep_alive"));

		ShadowAlarmManager.ScheduledAlarm keepAlive = waitForAlarm(ALARM, null);
		// A keep-alive one minute after scheduling must fall between creation plus 60 s and now
		// plus 60 s.
		assertTrue(keepAlive.triggerAtTime >= created + 60000 && keepAlive.triggerAtTime <= System.currentTimeMillis() + 60000);
		alarms().fireAlarm(keepAlive);
		waitFor(server, () -> server.requests().contains("KEEPALIVE"));

		ShadowAlarmManager.ScheduledAlarm death = waitForAlarm(DEATH, null);
		// Scheduled in onCreate for five minutes later.
		assertTrue(death.triggerAtTime >= created + 300000 && death.triggerAtTime <= System.currentTimeMillis() + 300000);
		// Firing the idle alarm and idling 50 ms gives the service time to stop itself and drop
		// its connection.
		alarms().fireAlarm(death);
		idle(50);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(service.isConnected());
	}

	@Test
	public void wrongPasswordIsReportedAndTheCorrectedOneLogsInOnTheNewConnection() throws Exception {
		server = new StandInServer("secret");
		server.start();
		useServer("localhost", "guess", server.tcpPort(), server.udpPort(), false);
		BackendService service = start();
		// Authentication results in the order the connector reports them.
		final List<Boolean> results = new ArrayList<>();
		service.getConnector().addListener(new BackendListenerAdapter() {
			@Override
			public void OnAuthenticate(boolean authenticated) {
				results.add(authenticated);
			}

			@Override
			public void OnAction(String id, Action action) {
			}

			@Override
			public void OnRemotes(ArrayList<Remote> remotes) {
			}
		});

		// Waits for the first report, the refusal of the wrong password.
		waitFor(server, () -> !results.isEmpty());

		assertEquals(Arrays.asList(false), results);
		assertFalse(service.getConnector().isAuthenticated());
		assertTrue(server.requests().contains("AUTH refused (wrong password)"));

		// Corrected as the server screen saves it: the service drops the connection and opens a new one.
		shadowOf((Application) context).clearStartedServices();
		// Started services were just cleared, so the intent read next is the one replaceServer
		// sends when it saves the corrected entry at index 0.
		ServerManager.replaceServer(context, 0, new RemoteEntry("localhost", "secret", "tcp",
				"127.0.0.1:" + server.tcpPort() + "," + server.udpPort(), "", ""), true);
		Intent restart = shadowOf((Application) context).getNextStartedService();
		assertEquals(1, restart.getIntExtra("Command", 0));
		// Delivered by hand with startId 2, since startBackend used 1; the service then opens a
		// new connection that logs in.
		service.onStartCommand(restart, 0, 2);
		waitFor(server, () -> service.getConnector().isAuthenticated());
		// One HANDSHAKE per connection, the refused one and the new one; the listener, added once,
		// saw both results.
		assertEquals(2, server.requests().stream().filter(r -> r.startsWith("HANDSHAKE")).count());
		assertEquals(Arrays.asList(false, true), results);
	}

	private BackendService start() {
		controller = startBackend(null);
		return controller.get();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Polls through waitFor until an alarm with the given action turns up, skipping not by
	 * identity so an alarm already fired is not returned again; a null not skips nothing. The
	 * one-element array carries the match out of the lambda, which cannot assign a local.
	 */
	private ShadowAlarmManager.ScheduledAlarm waitForAlarm(String action, ShadowAlarmManager.ScheduledAlarm not) {
		final ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
		waitFor(server, () -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
				if (a != not && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
					found[0] = a;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
