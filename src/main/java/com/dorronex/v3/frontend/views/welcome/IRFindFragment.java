/*
 * Welcome step that waits for the IR session and backend, with time limits set through a Handler.
 * onAttach opens a BackendConnection with this fragment as both listeners. startScan creates the
 * Handler and posts startRunnable after 500 ms and timeoutRunnable after 6000 ms, and stopScan
 * removes the pending posts. When the remote list arrives, connectBackend registers a
 * BackendCallback on the IR session and reschedules the retry and timeout posts. onScanGaveUp sets
 * finished, clears every post and reports failure to WelcomeActivity.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.Backend;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.ConnectionListener;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.ir.IRSender;
import com.dorronex.v3.frontend.ir.SessionState;

import java.util.ArrayList;

public class IRFindFragment extends LifecycleAwareFragment implements BackendListener, ConnectionListener
{
    static final String TAG = IRFindFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host, so a host that is not a WelcomeActivity throws
     * ClassCastException.
     */
    WelcomeActivity activity;
    Handler handler;
    /**
     * Created once per fragment and reused, so removeCallbacks can match the same instances that
     * were posted.
     */
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Set to true only in onScanGaveUp within this class.
     */
    boolean finished = false;
    TextView statusText;
    Runnable retryRunnable = new RetryRunnable(this);
    Runnable startRunnable = new StartRunnable(this);
    private BackendConnection backendConnector;
    private Backend backend;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        this.activity = (WelcomeActivity) getActivity();

        backendConnector = new BackendConnection(this.activity);
        // The fragment is passed as both the BackendListener and the ConnectionListener.
        backendConnector.connect(this, this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Closes the connection opened in onAttach.
        backendConnector.disconnect();
    }

    @Override
    public void startScan()
    {
        // handler exists only after this runs, so stopScan and onScanGaveUp rely on startScan
        // having been called first.
        scheduleTimeouts();
    }

    @Override
    public void stopScan()
    {
        cancelCallbacks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome2_scan, container, false);
        statusText = (TextView) root.findViewById(R.id.text);
        statusText.setText(R.string.welcome2_scan_ir_text);

        return root;
    }

    private void scheduleTimeouts()
    {
        // Each call makes a new Handler on the calling thread's Looper, replacing the previous
        // one.
        handler = new Handler();
        handler.postDelayed(startRunnable, 500);
        handler.postDelayed(timeoutRunnable, 6000);
    }

    private void cancelCallbacks()
    {
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    final void onScanGaveUp()
    {
        // finished is set before the posts are cleared and failure is reported.
        finished = true;

        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(retryRunnable);

        activity.onScanFailed();
    }

    private void connectBackend()
    {
        // Before startScan there is no handler, so the call does nothing.
        if (handler == null)
        {
            return;
        }

        SessionState session = IRSender.getSession(activity);
        // Each call adds one more BackendCallback to the session.
        session.addListener(new BackendCallback(this));

        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(timeoutRunnable);
        // Removing first avoids duplicate posts; the timeout moves to 5 s from now and a retry
        // runs in 1 s.
        handler.postDelayed(timeoutRunnable, 5000);
        handler.postDelayed(retryRunnable, 1000);
    }

    @Override
    public void onBackendAttached(Backend backend)
    {
        this.backend = backend;

        Log.d(TAG, "onBackendAttached()");
    }

    @Override
    public void onBackendDetached(Backend backend)
    {
        this.backend = null;
    }

    @Override
    public void onStatusChanged(boolean connected)
    {
        Log.d(TAG, "OnStatusChanged(" + connected);

        // Dereferences backend, so it needs onBackendAttached to have run; it acts only once
        // remotes are loaded.
        if (connected && backend.getRemotes() != null)
        {
            connectBackend();
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connected)
    {
    }

    @Override
    public void onHandshake(boolean success)
    {
        Log.d(TAG, "OnHandshake()");
    }

    @Override
    public void onPacket(Packet pack)
    {
    }

    @Override
    public void onRemotes(ArrayList<Remote> remotes)
    {
        Log.d(TAG, "OnRemotes()");

        // A new remote list restarts the session step and its timers.
        connectBackend();
    }

    @Override
    public void onLayout(String remoteId, Layout layout)
    {
    }

    @Override
    public void onLayoutChanged(String remoteId, Layout changed)
    {
    }

    @Override
    public void onAction(String remoteId, Action action)
    {
    }

    @Override
    public void onRemoteEvent(String remoteId, int button, int address)
    {
    }
}
