// Stand-in for Play Services Wearable: a Service that, while it lives, is handed every message the
// watch stand-in sends (see WearLink).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        WearLink.register(this);
    }

    @Override
    public void onDestroy() {
        WearLink.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
