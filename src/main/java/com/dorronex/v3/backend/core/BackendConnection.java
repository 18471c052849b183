package com.dorronex.v3.backend.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.dorronex.v3.actions.IntentHandler;
import com.dorronex.v3.actions.cache.RemoteCache;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Capabilities;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.LayoutList;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.backend.data.Remotes;
import com.dorronex.v3.frontend.IntentFactory;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.remoteheads.RemoteHeadService;
import com.dorronex.v3.util.AppHelper;

import app.core.ErrorLog;
import app.remote.AesCipher;
import app.core.AppPrefs;

import java.util.ArrayList;
import java.util.UUID;

public class BackendConnection {
    /**
     * LOG_TAG is the tag for logging inside of the BackendConnection.
     */
    private static final String LOG_TAG = "p";

    /**
     * remoteCapabilities holds the capabilities of the connected remote.
     */
    private Capabilities remoteCapabilities;
    /**
     * localCapabilities holds the capabilities of the app.
     */
    private Capabilities localCapabilities;

    /**
     * authenticated holds true once the auth response has been accepted.
     */
    private boolean authenticated;
    /**
     * secure is set from the security mode of the auth response and passed along when sending packets.
     */
    private boolean secure;

    /**
     * hasListeners is true if there is at least one listener registered.
     */
    private boolean hasListeners;

    /**
     * fetchingSync holds true if the backend connection is in the process of synchronization.
     */
    private boolean fetchingSync;

    // The password from the handshake, used to build the auth hash.
    private String password;
    // The nonce sent with the handshake, appended to the auth hash when the remote supports client nonces.
    private String nonce;

    private String session;
    private String source;
    private String platform;

    private ArrayList<BackendListener> listeners;

    private LayoutList pendingLayouts;
    private Integer syncHash;

    private Object lock;

    private boolean launchFallback;

    private Uri pendingUri;

    private RemoteCache cache;

    private IntentHandler connector;

    private Context context;
    private BackendService service;
    private Handler handler;

    /**
     * BackendConnection is the constructor for the BackendConnection class.
     * @param service is the backendservice that holds this connection.
     */
    public BackendConnection(BackendService service) {
        this.service = service;
        context = service;
        handler = new Handler();
        listeners = new ArrayList<>();
        connector = new IntentHandler(context, handler, this);

        localCapabilities = new Capabilities();
        localCapabilities.Actions = true;
        localCapabilities.Sync = true;
        localCapabilities.Grid = true;
        localCapabilities.Fast = false;
        localCapabilities.Loading = true;
        localCapabilities.Encryption2 = true;

        cache = new RemoteCache(service);

        pendingLayouts = null;

        lock = new Object();
        syncHash = null;
        fetchingSync = false;
        platform = "unknown";
        password = "";
        nonce = "";
    }

    final boolean isActive() {
        return hasListeners;
    }

    private void loadNextPendingLayout() {
        Layout next = null;

        synchronized (lock) {
            if (pendingLayouts != null && pendingLayouts.size() > 0) {
                next = pendingLayouts.remove(0);
            } else {
                // Nothing left to sync.
                completeSync();
            }
        }

        if (next != null) {
            // Here is where I load the next pending layout
            fetchLayout(next.ID);
        }
    }

    final void sendLayoutSync() {
        Packet p = new Packet();
        p.Action = (byte) 9;
        p.Request = (byte) 9;

        Remotes remotes = cache.getRemotes(getDeviceId());
        if (remotes != null) {
            p.Remotes = new Remotes();
            p.Remotes.Hash = remotes.Hash;

            if (remotes.Remotes != null) {
                p.Layouts = new LayoutList();

                for (Remote r : remotes.Remotes) {
                    Layout l = cache.getLayout(r.ID);
                    if (l != null && l.Hash != null) {
                        int hash = l.Hash;
                        Layout layout = new Layout();
                        layout.ID = r.ID;
                        layout.Hash = hash;
                        p.Layouts.add(layout);
                    }
                }
            }
        }

        sendPacket(p);
    }

    private void completeSync() {
        fetchingSync = false;
        if (syncHash != null) {
            AppPrefs.setHash(context, getDeviceId(), syncHash.intValue());
        }
    }

    public BackendService getService() {
        return this.service;
    }

    /**
     * findRemote tries to return the remote with a given id, name or author.
     * @param id is the id of the remote to return.
     * @return the remote with the given id or null if no remote is found.
     */
    public Remote findRemote(String id) {
        ArrayList<Remote> remotes = getRemotes();
        if (remotes != null) {
            // Try by ID
            for (Remote r : remotes) {
                if (r.ID.equalsIgnoreCase(id)) {
                    return r;
                }
            }
            // Try by Name
            for (Remote r : remotes) {
                if (r.Name.equalsIgnoreCase(id)) {
                    return r;
                }
            }
            // "Contains" name.
            for (Remote r : remotes) {
                if (r.Name.toLowerCase().contains(id.toLowerCase())) {
                    return r;
                }
            }
            // Try by Author
            for (Remote r : remotes) {
                if (r.Author.toLowerCase().contains(id.toLowerCase())) {
                    return r;
                }
            }
        }

        return null;
    }

    /**
     * getLayout gets the layout with a given id from the cache.
     * This function makes no connection to the desktop.
     * @param id is the id of the layout to get.
     * @return a Layout represented by the given id.  If not found, then null is returned.
     */
    public Layout getLayout(String id) {
        return cache.getLayout(id);
    }

    public Remote findRemoteById(String id) {
        ArrayList<Remote> remotes = getRemotes();
        if (remotes != null) {
            for (Remote r : remotes) {
                if (r.ID.equalsIgnoreCase(id)) {
                    return r;
                }
            }
        }

        return null;
    }

    /**
     * requestSync starts a sync on a new thread unless a sync is already running.
     */
    public void requestSync() {
        if (!fetchingSync) {
            Log.d(LOG_TAG, "FetchSync");
            fetchingSync = true;

            Thread thread = new Thread(new FetchSyncTask(this));
            thread.start();
        }
    }

    public long getCacheSizeKb() {
        return cache.getCacheSizeKb();
    }

    /**
     * getDeviceid gets the id of the device sending packets.
     * @return fetches the device's id from the service.
     */
    public String getDeviceId() {
        return service.getHostName();
    }

    public String getPlatform() {
        return platform == null ? "unknown" : platform;
    }

    /**
     * getRemotes gets a list of the current remotes available.
     * @return a list of the currently available remotes.
     */
    public ArrayList<Remote> getRemotes() {
        Remotes remotes = cache.getDefaultRemotes();
        if (remotes != null && remotes.Remotes != null) {
            return remotes.Remotes;
        } else {
            remotes = cache.getRemotes(getDeviceId());
            if (remotes != null) {
                return remotes.Remotes;
            }
        }

        return null;
    }

    public ArrayList<Remote> getCachedRemotes() {
        Remotes remotes = cache.getRemotes(getDeviceId());
        if (remotes != null) {
            return remotes.Remotes;
        }

        return null;
    }

    /**
     * isAuthenticated returns if the session is currently authenticated.
     * @return the authenticated variable showing whether or not authenticated.
     */
    public boolean isAuthenticated() {
        return this.authenticated;
    }

    /**
     * isBusiness returns if the controller is currently business.
     * @return Returns a boolean whether or not the controller reports that it is business.
     */
    public boolean isBusiness() {
        return (remoteCapabilities != null &&
                remoteCapabilities.Business != null &&
                remoteCapabilities.Business);
    }

    public boolean needsLegacySync() {
        if (!isConnected()) {
            return false;
        }

        return !hasGrid() || !hasActions();
    }

    /**
     * isConnected returns whether or not we are connected to the server.
     * @return a boolean with whether we are connected.
     */
    public boolean isConnected() {
        return this.service.isConnected();
    }

    /**
     * isSecure returns the security flag set from the auth response.
     * @return the secure flag.
     */
    public boolean isSecure() {
        return this.secure;
    }

    /**
     * isFastAllowed returns true if the remote receiving packets allows "fast" mode.
     * @return true if fast mode calls are possible.
     */
    public boolean isFastAllowed() {
        return hasFast() ? remoteCapabilities.Fast : true;
    }

    /**
     * isSyncing returns true if the backend connection is currently in the process of syncing.
     * @return true while a sync is running.
     */
    public boolean isSyncing() {
        return fetchingSync;
    }

    /**
     * getSession gets the session id that connection to the remote is on.
     * @return a string with the session id.
     */
    public String getSession() {
        return this.session;
    }

    /**
     * hasActions returns true if the remote allows the "action" command.
     * @return a bool for whether or not the remote allows the command.
     */
    public boolean hasActions() {
        return this.remoteCapabilities != null && this.remoteCapabilities.Actions != null
                && this.remoteCapabilities.Actions;
    }

    /**
     * hasClientNonce returns true if the remote reports the client nonce capability.
     * @return True if the client nonce is appended to the auth hash.
     */
    public boolean hasClientNonce() {
        return this.remoteCapabilities != null && this.remoteCapabilities.ClientNonce != null
                && this.remoteCapabilities.ClientNonce;
    }

    /**
     * hasEncryption2 returns true if the remote reports the Encryption2 capability.
     * @return True if encryption 2 is enabled.
     */
    public boolean hasEncryption2() {
        return this.remoteCapabilities != null && this.remoteCapabilities.Encryption2 != null
                && this.remoteCapabilities.Encryption2;
    }

    /**
     * hasFast returns true if the remote reports a "fast" capability.
     * @return true if fast mode is possible.
     */
    public boolean hasFast() {
        return remoteCapabilities != null && remoteCapabilities.Fast != null;
    }

    /**
     * hasGrid returns true if the remote allows the "grid" format.
     * @return a bool for whether or not the remote allows grid.
     */
    public boolean hasGrid() {
        return this.remoteCapabilities != null && this.remoteCapabilities.Grid != null
                && this.remoteCapabilities.Grid;
    }

    /**
     * hasLoading returns true if the remote allows the "loading" message format.
     * @return a bool for whether or not the remote allows loading.
     */
    public boolean hasLoading() {
        return this.remoteCapabilities != null && this.remoteCapabilities.Loading != null
                && this.remoteCapabilities.Loading;
    }

    /**
     * hasSync returns true if the remote allows sync calls.
     * @return a bool for whether or not the remote allows sync.
     */
    public boolean hasSync() {
        return this.remoteCapabilities != null && this.remoteCapabilities.Sync != null
                && this.remoteCapabilities.Sync;
    }

    private void handleLayout(Packet packet) {
        Log.d(LOG_TAG, "HandleLayout");
        if (packet.ID != null &&  packet.Layout != null) {
            cache.putLayout(packet.ID, packet.Layout);

            this.fireLayout(packet.ID, packet.Layout);

            loadNextPendingLayout();
        }
    }

    private void handleLoad(Packet p) {
        Log.d(LOG_TAG, "HandleLoad");
        if (p.ID == null) {
            return;
        }

        if (p.Layout != null) {
            cache.putLayout(p.ID, p.Layout);
            fireLayout(p.ID, getLayout(p.ID));
        } else {
            fireLayout(p.ID, null);
        }
    }

    private void handleReady(Packet p) {
        Log.d(LOG_TAG, "HandleReady");
        if (hasSync()) {
            requestHash();
        }

        fireReady(true);
    }

    private void handleState(Packet p) {
        Log.d(LOG_TAG, "HandleState");
        if (p.ID != null && p.Layout != null) {
            fireState(p.ID, p.Layout);
        }
    }

    private void handleRemotesUpdate(Packet p) {
        if (p.Remotes != null) {
            cache.putRemotes(getDeviceId(), p.Remotes);
            fireRemotes(getRemotes());
        }

        synchronized (lock) {
            pendingLayouts = null;
            syncHash = p.Hash;
        }

        boolean finishSync = true;
        if (p.Layouts != null) {
            if (p.Layouts.size() > 0) {
                finishSync = false;
                synchronized (lock) {
                    pendingLayouts = p.Layouts;
                }

                loadNextPendingLayout();
            }
        }

        if (finishSync) {
            completeSync();
        }
    }

    private void sendPacket(Packet packet) {
        sendPacketIfReady(packet, false);
    }

    /**
     * addListener adds an event listener to this connection.
     * @param listener is a listener that is used to handle events from BackendService.
     */
    public void addListener(BackendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        this.hasListeners = true;
    }

    /**
     * removeListener removes an event listener.
     * @param listener is a listener that is being removed from handling events from BackendService.
     */
    public void removeListener(BackendListener listener) {
        if (listener != null && listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

        if (this.listeners.size() == 0) {
            this.hasListeners = false;
        }
    }

    /**
     * requestHash calls for a hash to determine if we are up to date and to sync with if needed.
     */
    public void requestHash() {
        Log.d(LOG_TAG, "FetchHash");
        Packet packet = new Packet();
        packet.Action = (byte) 10;
        packet.Request = (byte) 10;
        this.sendPacket(packet);
    }

    private void handleRemotes(Packet p) {
        Log.d(LOG_TAG, "HandleRemotes");
        if (p.Remotes != null) {
            cache.putRemotes(getDeviceId(), p.Remotes);
        }

        fireRemotes(getRemotes());
    }

    private void handleCapabilities(Packet p) {
        Log.d(LOG_TAG, "HandleUpdate");
        if (p.Capabilities != null) {
            this.remoteCapabilities = p.Capabilities;
        }
    }

    /**
     * requestRemotes requests the remotes from the server, passing the hash of the
     * cached remotes if there is a cache.
     *
     * Note: If there is no cache then we continue without a cache.
     */
    public void requestRemotes() {
        Log.d(LOG_TAG, "FetchRemotes");
        Remotes r = cache.getRemotes(getDeviceId());
        if (r == null) {
            fetchRemotes(null);
        } else {
            fetchRemotes(r.Hash);
        }
    }

    private void handleHash(Packet p) {
        int hash = AppPrefs.getHash(context, getDeviceId());
        if (p.Hash == null || hash != p.Hash) {
            Log.d(LOG_TAG, "HandleHash: Old");
            requestSync();
        } else {
            Log.d(LOG_TAG, "HandleHash: Synchronized!");
        }
    }

    private synchronized void handleReceived(Packet packet) {
        if (packet.Action == null ) {
            if (packet.KeepAlive == null) {
                Log.d(LOG_TAG, "HandleReceived: Packet without action");
                ErrorLog.logMessage(context, "Packet without action.");
            }
            return;
        }

        if (authenticated) {
            switch (packet.Action) {
                case 7:
                    handleAction(packet);
                    break;
                case 8:
                    handleLayout(packet);
                    break;
                case 10:
                    handleHash(packet);
                    break;
                case 3:
                    handleLoad(packet);
                    break;
                case 5:
                    handleState(packet);
                    break;
                case 2:
                    handleRemotes(packet);
                    break;
                case 9:
                    handleRemotesUpdate(packet);
                    break;
                case 11:
                    handleCapabilities(packet);
                    break;
            }

            fireReceived(packet);
        } else {
            // We need to do handshake or auth
            switch (packet.Action) {
                case 0:
                    handleHandshake(packet);
                    break;
                case 1:
                    handleAuth(packet);
                    break;
            }
        }
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            Log.d(LOG_TAG, "Start Intent = " + intent.toString());
            if (intent.hasExtra("URI")) {
                // We have a pending Intent.
                // Try it now, otherwise defer it.
                String trigger = intent.getStringExtra("URI");
                Uri uri = Uri.parse(trigger);

                deferUri(uri);
            }
        }
    }

    /**
     * getSource returns the source of the controlling controller.
     * @return A string representing the source of the connected controller.
     */
    public String getSource() {
        return this.source;
    }

    /**
     * requestState requests the state of the remote from the server.
     * This is always async and we will get a packet with the results.
     * @param id is the id of the remote we are requesting state for.
     */
    public void requestState(String id) {
        Log.d(LOG_TAG, "FetchState");
        Packet p = new Packet();
        p.Action = (byte) 5;
        p.Request = (byte) 5;
        p.ID = id;

        sendPacket(p);
    }

    public void onStatusChanged(boolean ready) {
        if (ready) {
            // Send the handshake request.
            Log.d(LOG_TAG, "OnStatusChanged: Ready");
            if (!authenticated) {
                // One handshake per connection: a second would start the server's authentication over.
                if (!this.nonce.isEmpty()) {
                    return;
                }
                this.nonce = UUID.randomUUID().toString();

                Packet packet = new Packet();
                packet.Action = (byte) 0;
                packet.Request = (byte) 0;
                packet.Version = 10;
                packet.Password = this.nonce;
                packet.Platform = "android";
                this.sendPacketRaw(packet, false, false);
            } else {
                this.fireStatusChanged(true);
            }
        } else {
            Log.d(LOG_TAG, "OnStatusChanged: Not Ready");
            this.authenticated = false;
            this.secure = false;
            this.nonce = "";
            pendingLayouts = null;
            fetchingSync = false;

            this.fireStatusChanged(false);
        }
    }

    private void handleHandshake(Packet p) {
        Log.d(LOG_TAG, "HandleHandshake");
        boolean authenticated = (p.Version == 1);

        this.password = p.Password;
        this.session = p.Session;
        this.remoteCapabilities = p.Capabilities;
        this.platform = p.Platform;
        this.source = p.Source;
        Analytics.trackValue(context, AnalyticsEvent.CONNECTED, EventParam.PLATFORM, platform);

        LicenseManager.setForceUnlocked(isBusiness());

        this.fireHandshake(authenticated);

        if (authenticated) {
            Packet packet = new Packet();
            packet.Action = (byte) 1;
            packet.Request = (byte) 1;

            String password = this.password +
                    AppPrefs.getHost(context).port;

            if (hasClientNonce()) {
                password += this.nonce;
            }

            packet.Password = AesCipher.sha256Hex(password);

            if (remoteCapabilities != null) {
                packet.Capabilities = localCapabilities;
            }

            sendPacketRaw(packet, false, false);
        }
    }

    /**
     * loadRemote sends a load remote command to the specified destination.
     * @param id is the id of the remote to load at the destination.
     * @param hash is the hash of the layout we already have, if not null.
     * @param destination is the device id of the device to send the packet to.
     */
    public void loadRemote(String id, final Integer hash, String destination) {
        Log.d(LOG_TAG, "LoadRemote: " + id + ", " + hash);
        Packet packet = new Packet();
        packet.Action = (byte) 3;
        packet.Request = (byte) 3;
        packet.Destination = destination;
        packet.ID = id;
        packet.Layout = new Layout();
        packet.Layout.Hash = hash;

        sendPacket(packet);
    }

    /**
     * ensureRemotes ensures remotes/layouts are up to date.
     */
    public void ensureRemotes() {
        Log.d(LOG_TAG, "EnsureRemotes");
        if (hasSync()) {
            requestHash();
        } else {
            requestRemotes();
        }
    }

    public void receivePacket(Packet packet) {
        handleReceived(packet);
    }

    private void handleAction(Packet packet) {
        Log.d(LOG_TAG, "HandleAction");
        if (packet.ID != null) {
            if (packet.Run != null) {
                Log.d(LOG_TAG, "HandleAction: " + packet.Run.Name);
                this.fireAction(packet.ID, packet.Run);
            } else if (packet.Layout != null && packet.Layout.Controls != null) {
                for (Control c : packet.Layout.Controls) {
                    if (c.OnAction != null) {
                        this.fireAction(packet.ID, c.OnAction);
                    }
                }
            }
        }
    }

    protected void fireReady(boolean ready) {
        Log.d(LOG_TAG, "FireReady");
        for (final BackendListener listener : listeners) {
            handler.post(new AuthenticateNotifier(this, listener, ready));

        }
        for (final BackendListener listener : listeners) {
            handler.post(new ReadyStatusNotifier(this, listener, ready));
        }

        handleConnectResult(ready);
    }

    /**
     * unloadRemote sends a remote unload command to the specified destination,
     * unless the remote is the active remote head.
     * @param id is the id of the remote to unload at the destination.
     * @param destination is the device id to send the packet to.
     */
    public void unloadRemote(String id, String destination) {
        Log.d(LOG_TAG, "UnloadRemote: " + id);
        if (RemoteHeadService.activeRemoteName != null
                && RemoteHeadService.activeRemoteName.equals(id)) {
            return;
        }

        Packet packet = new Packet();
        packet.Action = (byte) 4;
        packet.Request = (byte) 4;
        packet.Destination = destination;
        packet.ID = id;

        sendPacket(packet);
    }

    protected void fireState(String id, Layout layout) {
        Log.d(LOG_TAG, "FireState");
        for (final BackendListener listener : listeners) {
            handler.post(new StateNotifier(this, listener, id, layout));
        }
    }

    protected void fireStatusChanged(boolean ready) {
        Log.d(LOG_TAG, "FireStatusChanged");
        for (final BackendListener listener : listeners) {
            handler.post(new StatusChangedNotifier(this, listener, ready));
        }

        handleConnectResult(ready);
    }

    private void handleAuth(Packet p) {
        Log.d(LOG_TAG, "HandleAuth");
        if (p.Security != 0 && p.Security != 1) {
            fireReady(false);
        } else {
            authenticated = true;
            this.secure = (p.Security == 0);

            handleReady(p);

            if (hasFast()) {
                Packet packet = new Packet();
                packet.Session = session;
                packet.Action = (byte) 11;
                packet.Request = (byte) 11;
                packet.Capabilities = new Capabilities();
                packet.Capabilities.Fast = true;

                service.sendPacket(packet, true, secure);
            }
        }
    }

    /**
     * clearCache clears the stored hashes and deletes the cache.
     */
    public void clearCache() {
        Log.d(LOG_TAG, "ClearCache");
        AppPrefs.clearHashes(context);
        cache.clearCache();
    }

    private void handleConnectResult(boolean ready) {
        if (pendingUri != null) {
            IntentHandler.IntentResult result = connector.handle(pendingUri, ready);

            switch (result) {
                case Success:
                    AppHelper.vibrateIfEnabled(context);
                    pendingUri = null;
                    break;
                case NotReady:
                    if (launchFallback) {
                        context.startActivity(IntentFactory.uriIntent(context)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case Error:
                    if (launchFallback) {
                        context.startActivity(IntentFactory.uriIntent(context)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("Error", pendingUri.toString()));
                    }
                    break;
            }
            launchFallback = false;
        }
    }

    /**
     * fetchRemotes does the actual request to fetch remotes from the server.
     *
     * Note: If there is no hash, we do not specify a hash.
     *
     * @param hash is the current hash or null if no hash has been generated yet.
     */
    public void fetchRemotes(Integer hash) {
        Log.d(LOG_TAG, "FetchRemotes: " + hash);
        Packet packet = new Packet();
        packet.Action = (byte) 2;
        packet.Request = (byte) 2;
        packet.Remotes = new Remotes();
        packet.Remotes.Hash = hash;

        sendPacket(packet);
    }

    /**
     * fetchLayout receives the data for a given layout.
     * @param id is the id of the layout to fetch.
     */
    public void fetchLayout(String id) {
        Log.d(LOG_TAG, "FetchLayout: " + id);
        Layout stored = cache.getLayout(id);

        if (stored == null) {
            fetchLayout(id, (Integer)null);
        } else {
            fetchLayout(id, stored.Hash);
        }
    }

    /**
     * fetchLayout sends a request for a layout from the server of the current remote.
     *
     * @param id is the id of the remote to fetch.
     * @param hash is the hash of the layout we already have, if not null.
     */
    public void fetchLayout(String id, final Integer hash) {
        Log.d(LOG_TAG, "FetchLayout: " + id + ", " + hash);
        Packet packet = new Packet();
        packet.Action = (byte) 8;
        packet.Request = (byte) 8;
        packet.ID = id;
        packet.Layout = new Layout();
        packet.Layout.Hash = hash;

        sendPacket(packet);
    }

    /**
     * sendAction sends an action to the specified destination.
     * @param id is the id of the remote to send the action to.
     * @param action is the action to send to that remote.
     * @param destination is the id of the device to send the packet to.
     */
    public void sendAction(String id, Action action, String destination) {
        this.sendActionSilently(id, action, destination, false);
    }

    public void sendActionSilently(String id, Action action, String destination,
            boolean silent) {
        if (!silent) {
            Analytics.track(context, AnalyticsEvent.ACTION);
        }

        Control control = new Control();
        control.Type = (byte) 8;
        control.OnAction = action;

        Packet packet = new Packet();
        packet.ID = id;
        packet.Action = (byte) 7;
        packet.Request = (byte) 7;
        packet.Destination = destination;
        packet.Run = action;
        packet.Layout = new Layout();
        packet.Layout.Controls = new ControlList();
        packet.Layout.Controls.add(control);

        sendPacketIfReady(packet, silent);
    }

    private void sendPacketIfReady(Packet packet, boolean checkForFast) {
        if (!authenticated)
            return;

        sendPacketRaw(packet, checkForFast, secure);
    }

    private void sendPacketRaw(Packet packet, boolean checkForFast, boolean secure) {
        if (checkForFast) {
            if (!isFastAllowed()) {
                checkForFast = false;
            } else {
                packet.Session = this.session;
            }
        }

        service.sendPacket(packet, checkForFast, secure);
    }

    public void onDownloadProgress(int progress, int total) {
        if (total > 102400) {
            this.fireProgress("Downloading...", progress, total);
        } else {
            this.fireProgress("Downloading...", 0, 0);
        }
    }

    private void deferUri(Uri uri) {
        IntentHandler.IntentResult result = connector.handle(uri, false);

        if (result != IntentHandler.IntentResult.Success ) {
            pendingUri = uri;
            launchFallback = true;
        }
    }

    protected void fireReceived(final Packet packet) {
        Log.d(LOG_TAG, "FireReceived");
        for (final BackendListener listener : listeners) {
            handler.post(new ReceivedNotifier(this, listener, packet));
        }
    }

    protected void fireProgress(final String message, final int progress, final int total) {
        for (final BackendListener listener : listeners) {
            handler.post(new ProgressNotifier(this, listener, message, progress, total));
        }
    }

    protected void fireHandshake(boolean handshake) {
        Log.d(LOG_TAG, "FireHandshake");
        for (final BackendListener listener : listeners) {
            handler.post(new HandshakeNotifier(this, listener, handshake));
        }
    }

    protected void fireRemotes(final ArrayList<Remote> remotes) {
        Log.d(LOG_TAG, "FireRemotes");
        for (final BackendListener listener : listeners) {
            handler.post(new RemotesNotifier(this, listener, remotes));
        }
    }

    protected void fireLayout(final String name, final Layout layout) {
        Log.d(LOG_TAG, "FireLayout");
        for (final BackendListener listener : listeners) {
            handler.post(new LayoutNotifier(this, listener, name, layout));
        }
    }

    protected void fireAction(final String name, final Action action) {
        Log.d(LOG_TAG, "FireAction");
        for (final BackendListener listener : listeners) {
            handler.post(new ActionNotifier(this, listener, name, action));
        }
    }
}
