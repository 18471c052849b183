/*
 * Scan step that waits for discovered servers. startScanning schedules RemoteDiscoveryRunnable,
 * which keeps polling, and ScanTimeoutRunnable, which gives up; stopScanning cancels both. Both
 * runnables use this fragment's activity and handler fields directly, so startScanning must run
 * before anything is posted or removed.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Calsanex.RemoteIR.R;

public class SearchFragment extends ScanStepBase {
    WelcomeActivity activity;
    Handler handler;
    Runnable timeoutTask = new ScanTimeoutRunnable(this);
    Runnable discoverTask = new RemoteDiscoveryRunnable(this);

    private void cancelTimers() {
        handler.removeCallbacks(discoverTask);
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * A fresh handler, with discovery first checking at 1 s and then every second, so the polls at
     * 1, 2, 3 and 4 s all come before the 5 s timeout.
     */
    private void startTimers() {
        handler = new Handler();
        handler.postDelayed(discoverTask, 1000);
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public void stopScanning() {
        cancelTimers();
    }

    @Override
    public void startScanning() {
        startTimers();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.welcome2_scan, container, false);
    }
}
