/*
 * Infrared scan step of the welcome flow. It binds to the backend in onAttach and, once scanning
 * has started and the backend has a remote list, asks the IR controller to find devices. One
 * Handler carries three tasks: a start-delay lookup, a device poll and a timeout. The handler is
 * only created by startScanning, so every other method that touches it relies on that call.
 * finishScan cancels all three tasks and moves to the connected step. OnRemotes and
 * OnStatusChanged are the only callbacks that can start a search.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.ir.IrControllerHolder;

import java.util.ArrayList;

public class ScanFragment extends ScanStepBase implements BackendObserver, BackendListener {
    static final String TAG = "i";

    WelcomeActivity activity;
    TextView statusText;
    Handler handler;
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Set only by finishScan within this class and never reset here.
     */
    boolean finished = false;
    /**
     * Gate for startSearch: backend events that arrive before startScanning or after stopScanning
     * start no search.
     */
    private boolean scanning = false;
    Runnable pollRunnable = new DeviceCheckRunnable(this);
    Runnable startDelayRunnable = new ServerLookupRunnable(this);
    private BackendConnector backendConnector;
    private BackendConnection backend;
    /**
     * Pending tasks are removed before the step changes, so none of them can fire once the
     * connected step is showing.
     */
    final void finishScan() {
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(startDelayRunnable);
        handler.removeCallbacks(pollRunnable);
        activity.showConnectedStep();
    }

    /**
     * Removing a runnable that is not pending has no effect, so this can run at any point after
     * startTimers has created the handler.
     */
    private void cancelCallbacks(){
        handler.removeCallbacks(startDelayRunnable);
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Creates the handler that all the other task methods use, then schedules the lookup at 500 ms
     * and the timeout at 6000 ms.
     */
    private void startTimers() {
        handler = new Handler();
        handler.postDelayed(startDelayRunnable, 500);
        handler.postDelayed(timeoutRunnable, 6000);
    }

    @Override
    public void OnAction(String rid, Action event) {

    }

    @Override
    public void OnAuthenticate(boolean authenticated) {

    }

    private void startSearch() {
        // The early return also keeps events that arrive before startScanning away from a handler
        // that does not exist yet.
        if (!scanning) {
            return;
        }
        IrControllerHolder.getInstance(activity).findDevices(new IrDeviceFoundListener(this));
        // Each search restarts both timers: the pending poll and timeout are removed, then the
        // timeout is set to 5 s and the poll to 1 s from now. So a second event 2 s later moves
        // the deadline from 5 s to 7 s instead of adding tasks.
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 5000);
        handler.postDelayed(pollRunnable, 1000);
    }

    @Override
    public void OnHandshake(boolean success) {
        Log.d(TAG, "OnHandshake()");
    }

    @Override
    public void OnLayout(String rid, Layout layout) {

    }

    @Override
    public void OnProgress(String rid, int current, int total) {

    }

    @Override
    public void OnReceived(Packet packet) {

    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes) {
        Log.d(TAG, "OnRemotes()");
        startSearch();
    }

    @Override
    public void OnState(String rid, Layout layout) {

    }

    @Override
    public void OnStatusChanged(boolean connected) {
        Log.d(TAG, "OnStatusChanged(" + connected);
        // A connection alone is not enough; the search starts here only if the backend already
        // holds a remote list, otherwise it waits for OnRemotes.
        if (connected && backend.getRemotes() != null) {
            startSearch();
        }
    }

    /**
     * Counterpart of the bind done in onAttach(Context).
     */
    @Override
    public void onDetach() {
        super.onDetach();
        backendConnector.unbind();
    }

    @Override
    public void onBackendAttached(BackendConnection backend) {
        // Kept so that OnStatusChanged can read the remote list; cleared again in
        // onBackendDetached.
        this.backend = backend;
        Log.d(TAG, "onBackendAttached()");
    }

    @Override
    public void onBackendDetached(BackendConnection backend) {
        this.backend = null;
    }

    @Override
    public void stopScanning() {
        scanning = false;
        cancelCallbacks();
    }

    @Override
    public void startScanning() {
        startTimers();
        scanning = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
        // A new connector on each attach, bound with this fragment in both roles it implements;
        // onDetach unbinds it.
        backendConnector = new BackendConnector(activity);

        backendConnector.bind(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome2_scan, container, false);

        statusText = (TextView) root.findViewById(R.id.text);
        statusText.setText(R.string.welcome2_scan_ir_text);

        return root;
    }
}
