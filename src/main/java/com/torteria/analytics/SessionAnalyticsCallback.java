package com.torteria.analytics;

import io.platform.kit.core.services.events.EventsStrategy;
import io.platform.kit.core.services.settings.SettingsData;

/**
 * Event strategy that also receives session metadata and notice of sent files.
 */
interface SessionAnalyticsCallback<T> extends EventsStrategy<T> {
    void onSessionEvent(SessionEvent.SessionEventMetadata sessionEventMetadata);

    void onFileSent(SettingsData settingsData, String s);
}
