/*
 * Logs each activity lifecycle event at debug level as the event type followed by the activity's
 * simple class name, for example "RESUME MainActivity".
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.util.Log;

/**
 * Receives the activity lifecycle events reported by AnalyticsLifecycleCallbacks.
 */
class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getSimpleName();

    public void onLifecycle(Activity activity, SessionEvent.SessionEventType type) {
        Log.d(TAG, type + " " + activity.getClass().getSimpleName());
    }
}
