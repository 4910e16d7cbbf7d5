package com.seltemex.android.kfit.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Requests a new GCM token whenever the old one is rotated.
 */
public class KfitInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "KfitInstanceIDLS";

    /**
     * Called when the InstanceID token is updated; starts the registration service.
     */
    @Override
    public void onTokenRefresh() {
        // Registration runs in an IntentService so the token is fetched off the main thread.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
