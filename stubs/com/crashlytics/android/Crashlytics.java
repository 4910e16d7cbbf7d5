// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves.
package com.crashlytics.android;

import android.util.Log;

/** Reports a caught exception; this stand-in writes it to the log. */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}
