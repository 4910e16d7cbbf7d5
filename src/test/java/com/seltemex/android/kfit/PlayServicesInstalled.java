package com.seltemex.android.kfit;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test phone has Google Play services, as the login expects (robolectric.properties applies this shadow to
 * every test, so that all tests share one sandbox and one backend stand-in).
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesInstalled {

    /**
     * Answers SUCCESS for any context, so every check for usable Play services is told yes.
     */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
