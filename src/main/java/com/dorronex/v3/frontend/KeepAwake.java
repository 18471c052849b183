/*
 * Keeps a Wi-Fi lock and a dim-screen wake lock for an activity, taking each one only when its
 * AppPrefs setting is on. Call acquire and release in pairs. release frees and nulls whichever
 * locks are held, so a second release does nothing.
 */
package com.dorronex.v3.frontend;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import app.core.AppPrefs;

public class KeepAwake {

    private Activity activity;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    public KeepAwake(Activity activity) {
        this.activity = activity;
    }

    /**
     * The preferences are read on every call, so a changed setting takes effect on the next
     * acquire.
     */
    public void acquire() {
        if (AppPrefs.isWifiEnabled(activity)) {
            WifiManager manager = (WifiManager)
                    activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Unified Remote");
            wifiLock.acquire();
        }
        if (AppPrefs.isWakeEnabled(activity)) {
            PowerManager manager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Unified Remote");
            wakeLock.acquire();
        }
    }

    public void release() {
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }


}
