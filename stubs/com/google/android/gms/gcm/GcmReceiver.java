// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.GcmReceiver: passes a received message on to the app's GcmListenerService.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    /**
     * Starts the app's service that handles the same action, with the message's extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        context.startService(service);
    }
}
