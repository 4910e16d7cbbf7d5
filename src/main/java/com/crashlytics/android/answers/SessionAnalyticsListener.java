/*
 * A session-event strategy on the base events strategy; its session-metadata and file-sent
 * callbacks have empty bodies.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.BaseEventsStrategy;
import io.fabric.sdk.android.services.settings.SettingsData;

class SessionAnalyticsListener extends BaseEventsStrategy<SessionEvent> implements SessionAnalyticsCallback<SessionEvent> {

    @Override
    public void onSessionEvent(SessionEvent.SessionEventMetadata sessionEventMetadata) {

    }

    @Override
    public void onFileSent(SettingsData settingsData, String s) {

    }
}
