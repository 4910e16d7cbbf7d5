// Stand-in for the crash-reporting library com.crash.reporting, which no registry serves.
package com.crash.reporting;

import android.util.Log;

/** Reports a caught exception; this stand-in writes it to the log. */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}
