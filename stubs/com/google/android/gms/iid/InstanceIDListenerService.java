// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.iid.InstanceIDListenerService: calls onTokenRefresh when started with the InstanceID action, as the host does.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
