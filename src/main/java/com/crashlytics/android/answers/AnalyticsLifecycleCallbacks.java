/*
 * Forwards each activity lifecycle callback to the analytics manager, tagged with the matching
 * session event type. The class keeps no state beyond the manager reference, and the order and
 * timing of events are set by whoever registers and invokes these callbacks.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.answers.SessionEvent.SessionEventType;

import io.fabric.sdk.android.ActivityLifecycleManager;

class AnalyticsLifecycleCallbacks extends ActivityLifecycleManager.Callbacks {

    private final AnalyticsManager analyticsManager;

    public AnalyticsLifecycleCallbacks(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The creation bundle is not passed on; only the activity and event type reach the
        // manager.
        analyticsManager.onLifecycle(activity, SessionEventType.CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        analyticsManager.onLifecycle(activity, SessionEventType.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        analyticsManager.onLifecycle(activity, SessionEventType.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        analyticsManager.onLifecycle(activity, SessionEventType.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        analyticsManager.onLifecycle(activity, SessionEventType.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // As with creation, the bundle is dropped, so the manager learns only that state was
        // saved, not what was saved.
        analyticsManager.onLifecycle(activity, SessionEventType.SAVE_INSTANCE_STATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        analyticsManager.onLifecycle(activity, SessionEventType.DESTROY);
    }
}
