// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleManager {

    /** Activity lifecycle callbacks that do nothing; override what is needed. */
    public abstract static class Callbacks {

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
