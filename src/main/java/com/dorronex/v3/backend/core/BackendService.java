/*
 * Android foreground service that owns one BackendConnection (connector) and a ConnectionManager
 * that is created when first needed. onBind and onStartCommand both go through handleStart.
 * handleStart resets the retry backoff, hands the intent to the connector and then connects,
 * unless the Command extra says otherwise. Clients register through attachBinding and
 * detachBinding. When no non-wear client is left and wake is off, a five-minute DEATH alarm is
 * scheduled for DieReceiver. Discovery replies rewrite the saved host entries whose subnet
 * matches, so a server that changed address is found again.
 */
package com.dorronex.v3.backend.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.core.AppPrefs;
import app.core.ErrorLog;
import app.remote.BroadcastDiscovery;
import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.connection.ConnectionManager;
import com.dorronex.v3.connection.ManagerListener;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.NetworkUtils;
import com.dorronex.v3.wear.WearHandheldService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackendService extends Service implements BroadcastDiscovery.Listener  {


    private BackendBinder binder;
    ConnectionState state;

    private String clientId;
    private PendingIntent alarmIntent;
    private BroadcastReceiver alarmReceiver;

    private PendingIntent deathIntent;
    private BroadcastReceiver deathReceiver;

    private ConnectionManager connection;
    /**
     * Receives the ConnectionManager's callbacks on the service's behalf; it is passed to each
     * manager that connect() creates.
     */
    private ManagerListener listener = new ConnectionObserverImpl(this);
    private boolean dying;

    private BroadcastReceiver notifReceiver;
    private PendingIntent keepAliveIntent;
    private Notification keepAliveNotification;

    private BroadcastDiscovery discovery;



    /**
     * Backoff table walked by nextRetryDelay. After a reset the values run 1, 1, 1, 3, 6, 10, 20,
     * 30, and then stay at 30.
     */
    private static final int [] RETRY_DELAYS = new int []{ 1, 1, 1, 3, 6, 10, 20, 30 };
    private int retryIndex = 0;

    /**
     * The receivers are only created here. onCreate registers them and onDestroy unregisters them.
     */
    public BackendService() {
        alarmReceiver = new KeepAliveReceiver(this);
        deathReceiver = new DieReceiver(this);
        notifReceiver = new StopWearReceiver(this);
    }

    /**
     * Binder for in-process clients, which reach the service object directly through getService.
     */
    public class BackendBinder extends Binder {
        BackendService getService() {
            return BackendService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also runs handleStart, so a bind alone starts an automatic connect.
        Log.d("BackendService", "onbind");
        handleStart(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("BackendService", "create");

        // Called first in onCreate with the channel-backed notification from
        // foregroundNotification, and repeated in onStartCommand for each start.
        startForeground(999, foregroundNotification(this));
        binder = new BackendBinder();
        // bindings and connector must exist before handleStart or attachBinding run, because both
        // use them at once.
        bindings = new ArrayList<BackendObserver>();
        connector = new BackendConnection(this);
        state = ConnectionState.INITIAL;
        dying = false;

        // clientId is written into each outgoing packet's Source. It is derived from the device id
        // only when none is stored, and then saved, so it stays the same across restarts.
        clientId = AppPrefs.getIdentity(this);
        if(clientId == null){
            clientId = AppHelper.getDeviceId(this);
            AppPrefs.setIdentity(this, clientId);
        }

        try {
            // Each action string matches the one in the PendingIntents built by scheduleAlarm,
            // scheduleDying and showNotification. If any registration fails, the service stops
            // itself.
            registerReceiver(alarmReceiver, new IntentFilter("com.Calsanex.Remote.BackendClient.ALARM"));
            registerReceiver(deathReceiver, new IntentFilter("com.Calsanex.Remote.BackendClient.DEATH"));
            registerReceiver(notifReceiver, new IntentFilter("com.Calsanex.Remote.BackendClient.NOTIF"));

        } catch(Exception x){
            x.printStackTrace();
            ErrorLog.logException(this, "BackendClient", x);
            stopSelf();
        }

        // Without keep-alive, the five-minute shutdown countdown starts at once. A non-wear client
        // that binds cancels it in attachBinding.
        if( ! AppPrefs.isKeepAlive(this)){
            scheduleDying();
        }

        IrControllerHolder.getInstance(this);

        // This service is the discovery listener, so replies arrive in onRemoteFound.
        discovery = new BroadcastDiscovery(this, false, this);
        discovery.start();
        startAlive();

        WearHandheldService.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BackendService", "destroy");
        // Each receiver is unregistered in its own try, so a failure on one still lets the others
        // and stop() run.
        try{
            unregisterReceiver(alarmReceiver);
        } catch(Exception x){
            x.printStackTrace();
        }
        try{
            unregisterReceiver(deathReceiver);
        } catch(Exception x){
            x.printStackTrace();
        }
        try{
            unregisterReceiver(notifReceiver);
        } catch(Exception x){
            x.printStackTrace();
        }
        stop();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The return value START_STICKY lets the system recreate the service after killing it. The
        // restart may then bring a null intent, which handleStart treats as Command 0.
        startForeground(999, foregroundNotification(this));
        handleStart(intent);
        return START_STICKY;
    }

    /**
     * Command extra: 0 or missing connects, 1 drops the current connection and then reconnects,
     * and 3 only passes the intent to the connector. For example, Command 1 makes
     * disconnectBackend null out the manager, and connect() then builds a fresh ConnectionManager.
     */
    private void handleStart(Intent intent){

        Log.d("BackendService", "start");

        nextRetryDelay(true);

        connector.handleIntent(intent);

        boolean connect = true;

        int command = 0;
        if(intent != null)
            command = intent.getIntExtra("Command", 0);
        switch(command)
        {
        case 1:
            disconnectBackend();
            break;
        case 3:
            connect = false;
            break;
        }

        if(connect){
            Log.d("BackendService", "auto-connect");
            connect();
        }

    }

    /**
     * The keep-alive notification is synced with the preference on every call. An attempt already
     * CONNECTING returns early, so repeated starts do not open a second one. A live connection
     * only re-reports canSend true. With no servers configured, the method reports false and
     * leaves state as it was. new Handler() binds to the calling thread's Looper, so the first
     * connect must come from a thread that has one.
     */
    final synchronized void connect() {
        Log.d("BackendService", "connect");
        if( ! AppPrefs.isKeepAlive(this)){
            hideNotification();
        } else {
            showNotification();
        }
        if(state == ConnectionState.CONNECTING) return;
        if(isConnected()){
            connector.onStatusChanged(true);
        } else {

            if(ServerManager.getServers(this).isEmpty()){
                connector.onStatusChanged(false);
                return;
            }

            state = ConnectionState.CONNECTING;
            if(connection == null) {
                connection = new ConnectionManager(this, new Handler(), listener);
            }
            connection.connect();
        }

    }

    /**
     * The finally block clears connection even if disconnect throws, so the next connect() creates
     * a new manager.
     */
    private synchronized void disconnectBackend() {
        try {
            if(connection != null) {
                connection.disconnect();
                // The closed connection reports nothing more, so the backend is told here: the next
                // one sends its own handshake, and an attempt in progress no longer holds connect() back.
                connector.onStatusChanged(false);
                if(state == ConnectionState.CONNECTING) state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
            }
        } finally {
            connection = null;
        }
        hideNotification();
    }

    /**
     * Tears down everything onCreate set up: the IR holder, the wear service, the connection, the
     * alarms, the notification and discovery.
     */
    final void stop() {
        Log.d("BackendService", "stop");
        IrControllerHolder.release();
        WearHandheldService.stop(this);
        forceDisconnect();
        cancelAlarm();
        hideNotification();
        cancelDying();
        discovery.stop();
    }

    /**
     * Attached observers; the contains checks keep each one in the list once.
     */
    private ArrayList<BackendObserver> bindings;

    public void attachBinding(BackendObserver binding) {
        // The first client restarts the wear service. A repeated binding is not added twice but is
        // still told it is attached.
        if(bindings.size() == 0)
        {
            WearHandheldService.start(this);
        }
        // Any client but a WearBackendObserver (the wear service, the IR controller's server driver
        // bound from onCreate) cancels a pending shutdown, as detachBinding counts only those.
        if( ! (binding instanceof WearBackendObserver))
        {
            cancelDying();
        }
        if( ! bindings.contains(binding)){
            bindings.add(binding);
        }

        // The log lists every current binding, tagged W for a WearBackendObserver and S for any
        // other.
        String msg = "bind (" + Integer.toString(bindings.size()) +"): " + binding.toString();
        for(BackendObserver o : bindings) {
            msg += "\n    * (" + (o instanceof WearBackendObserver ? "W" : "S") + ") bind: " + o.toString();
        }
        Log.v("BackendService", msg);
        binding.onBackendAttached(connector);
    }

    /**
     * onBackendDetached runs first, even for an observer that was never attached. Example: if only
     * a wear observer is left, containsRealObservers stays false, so the countdown starts when
     * wake is disabled.
     */
    public void detachBinding(BackendObserver binding) {
        binding.onBackendDetached(connector);
        if(bindings.contains(binding)){
            bindings.remove(binding);
        }

        String msg = "unbind (" + Integer.toString(bindings.size()) +"): " + binding.toString();
        for(BackendObserver o : bindings) {
            msg += "\n    * (" + (o instanceof WearBackendObserver ? "W" : "S") + ") bind: " + o.toString();
        }
        Log.v("BackendService", msg);

        boolean containsRealObservers = false;
        for (BackendObserver o : bindings) {
          if( ! (o instanceof WearBackendObserver) ){
              containsRealObservers = true;
              break;
          }
        }
        if( (!containsRealObservers || bindings.size() == 0) && !AppPrefs.isWakeEnabled(this)){
            scheduleDying();
        }
    }

    /**
     * False before the first connect and after any disconnectBackend, since both leave connection
     * null.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public BackendConnection getConnector() {
        return connector;
    }

    BackendConnection connector;

    /**
     * Returns an empty string when no current host is stored.
     */
    public String getHostName() {
        RemoteEntry entry = AppPrefs.getHost(this);
        return entry != null ? entry.host : "";
    }

    /**
     * Here a is the stored entry and b is the discovered one. The check requires equal label and
     * host, a token that is empty on a or equal to b's ignoring case, the same port pair, and
     * sameSubnet.
     */
    private boolean sameHost(final RemoteEntry a, final RemoteEntry b)
    {
        if( ! a.label.equals(b.label) ) return false;
        return a.host.equals(b.host) &&
                (a.token.equals("") || a.token.equalsIgnoreCase(b.token)) &&
                samePort(a, b) &&
                sameSubnet(a, b);
    }

    private boolean sameSubnet(final RemoteEntry a, final RemoteEntry b){
        String as = NetworkUtils.getHostPart(a.path, "127.0.0.1");
        String bs = NetworkUtils.getHostPart(b.path, "127.0.0.1");
        String[] ass = as.split("\\.");
        String[] bss = bs.split("\\.");

        return ass.length == 4 && bss.length == 4 &&
                ass[0].equals(bss[0]) &&
                ass[1].equals(bss[1]) &&
                ass[2].equals(bss[2]) &&
                !ass[3].equals(bss[3]);
    }

    private boolean samePort(final RemoteEntry a, final RemoteEntry b)
    {
        // Both pairs are parsed with 9512 as the fallback for each position, and both positions
        // must match.
        int [] aa = NetworkUtils.parseIntPair(a.path, 9512, 9512);
        int [] bb = NetworkUtils.parseIntPair(b.path, 9512, 9512);
        return aa[0] == bb[0] && aa[1] == bb[1];
    }

    /**
     * Only path and extra are copied. Label, host and token stay as stored, and an entry whose
     * path is already equal is left alone.
     */
    private void updateHost(final RemoteEntry stale, final RemoteEntry fresh)
    {
        if(sameHost(stale, fresh))
        {
            if( ! stale.path.equals(fresh.path)){
                stale.path = fresh.path;
                stale.extra = fresh.extra;
                Log.d("BackendService", "updated host: " + fresh.host + " " + fresh.path);
            }
        }
    }

    private void updateHostEntries(final RemoteEntry fresh) {
        List<RemoteEntry> entries = AppPrefs.getHosts(this);
        for(RemoteEntry entry : entries){
            updateHost(entry, fresh);
        }
        // The list is written back even when no entry changed.
        AppPrefs.setHosts(this, entries);

        // The current host is stored apart from the list, so it is matched and saved on its own.
        RemoteEntry current = AppPrefs.getHost(this);
        if(current != null) {
            updateHost(current, fresh);
            AppPrefs.setHost(this, current);
        }
    }

    public void requestConnect() {
        connect();
    }

    /**
     * Request code 0 and the same action yield the same PendingIntent, so each call replaces the
     * previous pending alarm. Without keep-alive the alarm uses RTC and does not wake the device.
     * Example: seconds = 3 fires about three seconds after now.
     */
    void scheduleAlarm(int seconds){
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.Calsanex.Remote.BackendClient.ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);
        int type = ! AppPrefs.isKeepAlive(this) ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP;
        Log.d("BackendService", String.format("Rescheduling alarm in %d sec", seconds));
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(type, cal.getTimeInMillis(), alarmIntent);
    }

    private void cancelAlarm() {
        if(alarmIntent != null){
            ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
        }
    }

    /**
     * Source is stamped before the check, but the packet is dropped without notice when not
     * connected. The connector supplies the encryption flag and the session for the send.
     */
    final synchronized void sendPacket(Packet packet, boolean onWear, boolean onPhone){
        packet.Source = clientId;
        if(isConnected()){
            connection.send(packet, onWear, onPhone, connector.hasEncryption2(), connector.getSession());
        }
    }

    /**
     * Does nothing unless auto-update is on; replies come back through onRemoteFound.
     */
    final void startAlive(){
        if( ! AppPrefs.isAutoUpdateServers(this)) return;
        discovery.broadcast();
    }

    /**
     * disconnectBackend only overwrites CONNECTING, so state stays FORCE_DISCONNECTED afterwards.
     */
    public void forceDisconnect() {
        state = ConnectionState.FORCE_DISCONNECTED;
        disconnectBackend();
    }

    public void send(Packet packet, boolean onWear, boolean onPhone) {
        sendPacket(packet, onWear, onPhone);
    }

    /**
     * Shown at most once until hideNotification clears the field. Id 0 keeps it apart from
     * foreground notification 999. Tapping it sends the NOTIF broadcast that StopWearReceiver is
     * registered for.
     */
    private void showNotification() {
        if(keepAliveNotification != null) return;

        keepAliveIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.Calsanex.Remote.BackendClient.NOTIF"), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "keep_alive");
        b.setSmallIcon(R.drawable.status);
        b.setTicker(getString(R.string.notif_ticker));
        b.setWhen(System.currentTimeMillis());
        b.setAutoCancel(true);
        b.setOngoing(true);
        b.setContentTitle(getString(R.string.notif_title));
        b.setContentText(getString(R.string.notif_text));
        b.setContentIntent(keepAliveIntent);
        createKeepAliveChannel(this);
        keepAliveNotification = b.build();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, keepAliveNotification);
    }

    private void hideNotification() {
        if(keepAliveNotification != null){
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
            keepAliveNotification = null;
        }
    }

    /**
     * Cancels only the most recent death PendingIntent, which is the only one scheduleDying keeps.
     */
    public void cancelDying() {
        Log.v("BackendService", "stop dying");
        if(deathIntent != null){
            ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).cancel(deathIntent);
        }
        dying = false;
    }

    /**
     * Same PendingIntent reuse as scheduleAlarm, so calling again restarts the five-minute (300 s)
     * countdown. RTC does not wake the device to deliver it.
     */
    public void scheduleDying() {
        Log.v("BackendService", "start dying");

        deathIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.Calsanex.Remote.BackendClient.DEATH"), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 60 * 5);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, cal.getTimeInMillis(), deathIntent);
        dying = true;
    }

    /**
     * Example: a reset gives index 0 and returns 1. Nine calls without a reset clamp the index at
     * 7 and return 30.
     */
    int nextRetryDelay(boolean reset) {
        retryIndex = reset ? 0 : Math.min(retryIndex + 1, RETRY_DELAYS.length - 1);
        return RETRY_DELAYS[retryIndex];
    }

    /**
     * Any state without its own case, such as NOTCONNECTED_UNKNOWNREASON, shows the disconnected
     * text.
     */
    public String getStatusText() {
        switch(state){
            case INITIAL: return getString(R.string.conn_status_initial);
            case CONNECTED: return getString(R.string.conn_status_connected);
            case CONNECTING: return getString(R.string.conn_status_connecting);
            case FORCE_DISCONNECTED: return getString(R.string.conn_status_disconnected);
            case NOTCONNECTED_WAITINGFORINTERNET: return getString(R.string.conn_status_no_connectivity);
            default: return getString(R.string.conn_status_disconnected);
        }

    }

    /**
     * The foreground notification of this service and of WearHandheldService. Android 8.0+
     * rejects one without a channel and an icon.
     */
    public static Notification foregroundNotification(Context context) {
        // The channel is created before building, so the notification never names a channel that
        // does not exist yet.
        createKeepAliveChannel(context);
        return new NotificationCompat.Builder(context, "keep_alive").setSmallIcon(R.drawable.status).build();
    }

    /**
     * Channels only exist from API 26 on; below that the builder's channel id is ignored. Creating
     * a channel again with an existing id does not make a second channel.
     */
    private static void createKeepAliveChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("keep_alive",
                    "Keep Alive",
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    @Override
    public void onRemoteFound(RemoteEntry entry) {
        // Discovery results are ignored unless auto-update is enabled, the same preference
        // startAlive checks.
        if( ! AppPrefs.isAutoUpdateServers(this)) return;
        updateHostEntries(entry);
    }

}
