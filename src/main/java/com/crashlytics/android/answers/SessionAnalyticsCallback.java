/*
 * An events strategy that also receives session event metadata and notice that a file was sent.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.EventsStrategy;
import io.fabric.sdk.android.services.settings.SettingsData;

interface SessionAnalyticsCallback<T> extends EventsStrategy<T> {
    void onSessionEvent(SessionEvent.SessionEventMetadata sessionEventMetadata);

    void onFileSent(SettingsData settingsData, String s);
}
