/*
 * Stores and reads one persistent boolean preference marking that analytics has launched.
 */
package com.crashlytics.android.answers;

import android.annotation.SuppressLint;

import io.fabric.sdk.android.services.persistence.PreferenceStore;

class AnalyticsLaunchState {
    private final PreferenceStore prefStore;

    public AnalyticsLaunchState(PreferenceStore prefStore) {
        this.prefStore = prefStore;
    }

    @SuppressLint("CommitPrefEdits")
    public void markLaunched() {
        prefStore.save(prefStore.edit().putBoolean("analytics_launched", true));
    }

    @SuppressLint("CommitPrefEdits")
    public boolean hasLaunched() {
        // Reports false until markLaunched has saved the flag through the preference store.
        return prefStore.get().getBoolean("analytics_launched", false);
    }
}
