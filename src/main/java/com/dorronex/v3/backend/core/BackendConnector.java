/*
 * Lets a component bind to BackendService and hand it an observer and a listener. bind first drops
 * any earlier connection, stores the observer and listener, then starts the service in the
 * foreground and binds to it. When the binder arrives, BoundConnection attaches both to the
 * service and, unless paused, asks it to connect. unbind detaches them and releases the
 * connection. The static start and stop helpers send plain start and stop intents without binding.
 */
package com.dorronex.v3.backend.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class BackendConnector {
    private static final String TAG = "s";
    /**
     * Non-null only between bind and unbind; bind checks it to tear down a previous binding first.
     */
    private BoundConnection connection;
    private Context context;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; unbind only
     * uses it while bound is true.
     */
    private BackendService service;
    private BackendObserver callback = null;
    private BackendListener listener = null;
    private boolean bound = false;

    private class BoundConnection implements ServiceConnection {
        /**
         * When true, the observer and listener are attached but no connect request is made. Only
         * the private bind overload can pass true; both public overloads pass false.
         */
        private boolean paused;

        public BoundConnection(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(BackendConnector.TAG, "bound");
            BackendConnector.this.bound = true;
            BackendConnector backendConnector = BackendConnector.this;
            // The binder is cast to BackendService.BackendBinder, so the service must return that
            // type from onBind. The observer and listener are attached only after service is set.
            backendConnector.service = ((BackendService.BackendBinder) iBinder).getService();
            if (BackendConnector.this.callback != null) {
                BackendConnector.this.service.attachBinding(BackendConnector.this.callback);
            }
            if (BackendConnector.this.listener != null) {
                BackendConnector.this.service.getConnector().addListener(BackendConnector.this.listener);
            }
            if (!this.paused) {
                BackendConnector.this.service.requestConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(BackendConnector.TAG, "unbound");
            // Clearing callback and listener here means a later unbind skips removeListener and
            // detachBinding for this service.
            if (BackendConnector.this.service != null) {
                BackendConnector.this.service = null;
                BackendConnector.this.callback = null;
                BackendConnector.this.listener = null;
            }
        }
    }

    public BackendConnector(Context context) {
        this.context = context;
        this.service = null;
    }

    public boolean isBound() {
        return this.bound;
    }

    public void bind(BackendObserver backendObserver) {
        bind(backendObserver, null);
    }

    public void bind(BackendObserver backendObserver, BackendListener backendListener) {
        bind(backendObserver, backendListener, false);
    }

    private void bind(BackendObserver backendObserver, BackendListener backendListener, boolean paused) {
        Log.d(TAG, "bind");
        // Rebinding unbinds first, so at most one connection is held and the old observer and
        // listener are detached before they are replaced.
        if (this.connection != null) {
            unbind();
        }
        this.callback = backendObserver;
        this.listener = backendListener;
        this.connection = new BoundConnection(paused);
        // The same intent, carrying Command 3, is passed to ContextCompat.startForegroundService and
        // then used to bind.
        Intent intent = new Intent(this.context, BackendService.class).putExtra("Command", 3);
        ContextCompat.startForegroundService(this.context, intent);
        // BIND_AUTO_CREATE creates the service if it is not running.
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        Log.d(TAG, "unbind");
        // Detaching happens only after onServiceConnected has run; if unbind comes before the
        // service connects, only unbindService is called.
        if (isBound()) {
            BackendService backendService = this.service;
            if (backendService != null) {
                if (this.listener != null) {
                    backendService.getConnector().removeListener(this.listener);
                }
                if (this.callback != null) {
                    this.service.detachBinding(this.callback);
                }
            }
            this.bound = false;
        }
        // unbindService runs even when not yet bound, so a pending bind is cancelled too;
        // connection is then nulled so a second unbind skips this step.
        BoundConnection boundConnection = this.connection;
        if (boundConnection != null) {
            this.context.unbindService(boundConnection);
            this.connection = null;
        }
    }

    public static void start(Context context) {
        // Starts the service without binding, using Command 1 rather than the 3 that bind sends.
        context.startService(new Intent(context, BackendService.class).putExtra("Command", 1));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BackendService.class));
    }
}
