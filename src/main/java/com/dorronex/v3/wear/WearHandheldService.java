/*
 * Runs on the handheld as a foreground wearable listener that links watch messages to the backend
 * connection. Incoming messages are queued until the backend is attached. They are then dispatched
 * by path to mouse input, action execution or replies that Link sends to every connected node.
 * Status goes out when the backend connection changes. The sendUpdate and sendStop broadcasts
 * reach the receivers registered in onCreate.
 */
package com.dorronex.v3.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.core.AppPrefs;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.dorronex.v3.actions.InputActions;
import com.dorronex.v3.actions.IntentHandler;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.core.WearBackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.quickactions.QuickActionsSettings;
import com.dorronex.v3.frontend.quickactions.QuickActionsStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class WearHandheldService extends WearableListenerService implements BackendListener, WearBackendObserver {
    static final String STOP_ACTION = "com.Calsanex.Remote.WearHandheldService.Stop";
    static final String TAG = "WearHandheldService";
    static final String UPDATE_ACTION = "com.Calsanex.Remote.WearHandheldService.Update";
    /**
     * Null until onBackendAttached. Each send method checks it because broadcasts and status
     * changes can arrive before the backend is attached.
     */
    BackendConnection backendClient;
    HashSet<String> loadedRemotes;
    /**
     * Keeps messages in arrival order until they can be handled: add appends at the tail and pop
     * takes from the head.
     */
    LinkedList<MessageEvent> messages;
    /**
     * Last connection state sent to the watch, or null when unknown, so the first status change is
     * always sent.
     */
    Boolean ready;
    /**
     * Set in onBackendAttached together with backendClient, and handleMessage only runs once
     * backendClient is set, so handleMouse can use it.
     */
    InputActions sender;
    final BackendConnector manager = new BackendConnector(this);
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("WearHandheldService", "broadcast: update");
            WearHandheldService.this.sendStatus();
            WearHandheldService.this.sendQuickActions();
        }
    };
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("WearHandheldService", "broadcast: stop");
            WearHandheldService.this.sendStop();
        }
    };
    @Override
    public void OnAction(String remoteId, Action action) {
    }
    @Override
    public void OnAuthenticate(boolean success) {
    }
    @Override
    public void OnHandshake(boolean success) {
    }
    @Override
    public void OnLayout(String remoteId, Layout layout) {
    }
    @Override
    public void OnProgress(String id, int current, int total) {
    }
    @Override
    public void OnReceived(Packet packet) {
    }
    @Override
    public void OnRemotes(ArrayList<Remote> arrayList) {
    }
    @Override
    public void OnState(String remoteId, Layout layout) {
    }
    /**
     * Collects, depth first, the controls of types 3, 4, 7 and 13. A matching control is added
     * without visiting its children; any other control is searched through its children. Every
     * visited control needs a non-null Type.
     */
    private ArrayList<Control> flattenControls(Control control, boolean root) {
        ArrayList<Control> arrayList = new ArrayList<>();
        if (control.Type.byteValue() == 3 || control.Type.byteValue() == 4 || control.Type.byteValue() == 7 || control.Type.byteValue() == 13) {
            arrayList.add(control);
        } else if (control.Children != null) {
            Iterator<Control> it = control.Children.iterator();
            while (it.hasNext()) {
                arrayList.addAll(flattenControls(it.next(), false));
            }
        }
        return arrayList;
    }
    private String getDestination(Remote remote) {
        // A null remote gives a null destination, which callers pass on unchanged.
        return remote != null ? remote.Source : null;
    }
    /**
     * Each message is counted in analytics before dispatch. A "/quickactions" message from the
     * watch carries an action URI to run, while "/quickaction" asks for the list, which is
     * answered on "/quickactions". Paths that match none of these go to handleMouse.
     */
    private void handleMessage(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        Log.v("WearHandheldService", "received: " + path);
        Analytics.track(this, AnalyticsEvent.WEAR_ACTION);
        if (path.equals("/start")) {
            sendStart();
        } else if (path.equals("/remotes")) {
            sendRemotes();
        } else if (path.equals("/quickactions")) {
            handleQuickAction(messageEvent);
        } else if (path.equals("/quickaction")) {
            sendQuickActions();
        } else if (path.equals("/voiceaction")) {
            handleVoiceAction(messageEvent);
        } else {
            handleMouse(messageEvent);
        }
    }
    private void handleMouse(MessageEvent messageEvent) {
        // Tap and move are matched by prefix, but scroll only by the exact path; any other path is
        // dropped.
        if (messageEvent.getPath().startsWith("/mouse_tap")) {
            this.sender.click();
        } else if (messageEvent.getPath().startsWith("/mouse_move")) {
            SimpleMouse simpleMouse = (SimpleMouse) Link.deserialize(messageEvent.getData());
            this.sender.moveBy(simpleMouse.dx, simpleMouse.dy);
        } else if (messageEvent.getPath().equals("/mouse_scroll")) {
            SimpleMouse simpleMouse2 = (SimpleMouse) Link.deserialize(messageEvent.getData());
            // The int cast truncates toward zero, so dy 2.7 scrolls 2 and dy -0.9 scrolls 0.
            // Vertical scrolling is applied before horizontal.
            this.sender.scrollVertical((int) simpleMouse2.dy);
            this.sender.scrollHorizontal((int) simpleMouse2.dx);
        }
    }
    private void handleQuickAction(MessageEvent messageEvent) {
        if (this.backendClient != null) {
            IntentHandler handler = new IntentHandler(this, new Handler(), this.backendClient);
            // The payload is a serialized String URI. Nothing runs when it fails to read back.
            String actionUri = (String) Link.deserialize(messageEvent.getData());
            if (actionUri != null) {
                handler.handle(actionUri, true);
            }
        }
    }
    private void handleVoiceAction(MessageEvent messageEvent) {
        SimpleVoiceAction simpleVoiceAction = (SimpleVoiceAction) Link.deserialize(messageEvent.getData());
        if (this.backendClient != null) {
            // When the remote exists and has an action list, only that list is searched, and a
            // miss ends the method without trying the layout.
            Remote findRemoteById = this.backendClient.findRemoteById(simpleVoiceAction.remoteId);
            if (findRemoteById != null && findRemoteById.Actions != null) {
                Iterator<Action> it = findRemoteById.Actions.iterator();
                while (it.hasNext()) {
                    Action next = it.next();
                    if (simpleVoiceAction.action.equals(next.Name)) {
                        this.backendClient.sendActionSilently(simpleVoiceAction.remoteId, next, getDestination(findRemoteById), false);
                        return;
                    }
                }
                return;
            }
            // Reached when the remote is unknown or has no action list, and the layout for the
            // same id is searched instead. When the remote is unknown, the destination passed is
            // null.
            Layout layout = this.backendClient.getLayout(simpleVoiceAction.remoteId);
            if (layout != null && layout.Actions != null) {
                Iterator<Action> it2 = layout.Actions.iterator();
                while (it2.hasNext()) {
                    Action next2 = it2.next();
                    if (simpleVoiceAction.action.equals(next2.Name)) {
                        this.backendClient.sendActionSilently(simpleVoiceAction.remoteId, next2, getDestination(findRemoteById), false);
                        return;
                    }
                }
            }
        }
    }
    private void sendQuickActions() {
        Control control;
        QuickActionsSettings loadSettings = QuickActionsStore.load(this);
        // Nothing is sent unless settings, a layout and its default control all exist.
        if (loadSettings != null && loadSettings.layout != null && (control = loadSettings.layout.Default) != null) {
            ArrayList<Control> flattenControls = flattenControls(control, true);
            ArrayList arrayList = new ArrayList();
            Iterator<Control> it = flattenControls.iterator();
            while (it.hasNext()) {
                // Every entry gets index 0 and no remote id. Color is passed on as stored, since
                // calculateColors is not applied here.
                arrayList.add(LayoutUtils.createSimpleControl(it.next(), null, 0));
            }
            Link.send(this, "/quickactions", (Object) arrayList);
        }
    }
    private void sendRemotes() {
        ArrayList<Remote> remotes;
        if (this.backendClient != null && (remotes = this.backendClient.getRemotes()) != null) {
            ArrayList arrayList = new ArrayList();
            Iterator<Remote> it = remotes.iterator();
            while (it.hasNext()) {
                Remote next = it.next();
                // A remote is skipped only when Hidden is true; a null Hidden counts as visible.
                if (!(next.Hidden != null && next.Hidden)) {
                    SimpleRemote simpleRemote = new SimpleRemote();
                    simpleRemote.name = next.Name;
                    simpleRemote.id = next.ID;
                    simpleRemote.image = next.Icon;
                    simpleRemote.Actions = new ArrayList<>();
                    // A non-null action list on the remote, even an empty one, is used without
                    // looking at the layout. Only a null list makes the layout's actions supply
                    // the names. Actions that carry Extras are never listed.
                    if (next.Actions != null) {
                        Iterator<Action> it2 = next.Actions.iterator();
                        while (it2.hasNext()) {
                            Action next2 = it2.next();
                            if (next2.Extras == null) {
                                simpleRemote.Actions.add(next2.Name);
                            }
                        }
                    } else {
                        Layout layout = this.backendClient.getLayout(next.ID);
                        ArrayList<Action> layoutActions = layout != null ? layout.Actions : null;
                        if (layoutActions != null) {
                            Iterator<Action> it3 = layoutActions.iterator();
                            while (it3.hasNext()) {
                                Action next3 = it3.next();
                                if (next3.Extras == null) {
                                    simpleRemote.Actions.add(next3.Name);
                                }
                            }
                        }
                    }
                    arrayList.add(simpleRemote);
                }
            }
            Link.send(this, "/remotes", (Object) arrayList);
        }
    }
    private void sendStart() {
        if (this.backendClient != null) {
            SimpleStatus simpleStatus = new SimpleStatus();
            simpleStatus.ready = this.backendClient.isConnected();
            simpleStatus.host = this.backendClient.getDeviceId();
            // Same payload as sendStatus, sent on the "/start" path in reply to the watch's start
            // request.
            Link.send(this, "/start", (Object) simpleStatus);
        }
    }
    private void sendStatus() {
        // Sends nothing before the backend is attached, so the watch first hears status after
        // that.
        if (this.backendClient != null) {
            SimpleStatus simpleStatus = new SimpleStatus();
            simpleStatus.ready = this.backendClient.isConnected();
            simpleStatus.host = this.backendClient.getDeviceId();
            Link.send(this, "/status", (Object) simpleStatus);
        }
    }
    public static void sendStop(Context context) {
        // Reaches a running service through stopReceiver, which tells the watch to stop. The
        // service itself keeps running.
        context.sendBroadcast(new Intent(STOP_ACTION));
    }
    public static void sendUpdate(Context context) {
        // Reaches a running service through updateReceiver, which resends status and quick
        // actions.
        context.sendBroadcast(new Intent(UPDATE_ACTION));
    }
    public static void start(Context context) {
        // Starts only when wear support is enabled in preferences, and onStartCommand checks the
        // same setting again.
        if (AppPrefs.isWearEnabled(context)) {
            Intent intent = new Intent(context, WearHandheldService.class);
            ContextCompat.startForegroundService(context, intent);
        }
    }
    public static void stop(Context context) {
        context.stopService(new Intent(context, WearHandheldService.class));
    }
    @Override
    public void OnStatusChanged(boolean connected) {
        // Sends only on a change. Example: ready is null and connected is true, so status is sent.
        // A second true is ignored until false arrives or sendStop resets ready to null.
        if (this.ready == null || connected != this.ready.booleanValue()) {
            this.ready = Boolean.valueOf(connected);
            sendStatus();
        }
    }
    @Override
    public void onBackendAttached(BackendConnection backendConnection) {
        this.backendClient = backendConnection;
        // The mouse sender targets the basic input remote with this id, using that remote's Source
        // as destination, or null when the remote is not found.
        this.sender = new InputActions(this, this.backendClient, "Calsanex.Basic Input Multitouch", getDestination(this.backendClient.findRemoteById("Calsanex.Basic Input Multitouch")));
        // Queued messages are handled in arrival order, and each is removed before it is handled.
        while (this.messages.size() != 0) {
            handleMessage(this.messages.pop());
        }
    }
    @Override
    public void onBackendDetached(BackendConnection backendConnection) {
    }
    @Override
    public void onCreate() {
        Log.v("WearHandheldService", "onCreate");
        super.onCreate();
        // start() uses startForegroundService, which requires the service to call startForeground
        // soon after it starts, so this runs first.
        startForeground(999, BackendService.foregroundNotification(this));
        this.manager.bind(this, this);
        this.messages = new LinkedList<>();
        this.loadedRemotes = new HashSet<>();
        this.ready = null;
        registerReceiver(this.updateReceiver, new IntentFilter(UPDATE_ACTION));
        registerReceiver(this.stopReceiver, new IntentFilter(STOP_ACTION));
    }
    @Override
    public void onDestroy() {
        Log.v("WearHandheldService", "onDestroy");
        // Each unregister is tried on its own, so a failure on the first one does not stop the
        // second one or the unbinding.
        try {
            unregisterReceiver(this.updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.stopReceiver);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.manager.unbind();
        super.onDestroy();
    }
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // A message is also queued while the queue is not empty, which keeps order. Example: A and
        // B arrive before attach and are queued, onBackendAttached handles A and then B, and C
        // arriving later with an empty queue is handled at once.
        if (this.backendClient == null || this.messages.size() != 0) {
            this.messages.add(messageEvent);
        } else {
            handleMessage(messageEvent);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("WearHandheldService", "onStartCommand");
        // When wear is disabled, it stops and returns START_NOT_STICKY (2). Otherwise it returns
        // START_STICKY (1), so the system re-creates the service after killing it.
        if (!AppPrefs.isWearEnabled(this)) {
            stopSelf();
            return 2;
        } else {
            return 1;
        }
    }
    private void sendStop() {
        // Clearing ready makes the next connection change send status again; the stop message
        // carries no payload.
        this.ready = null;
        Link.send(this, "/stop");
    }
}
