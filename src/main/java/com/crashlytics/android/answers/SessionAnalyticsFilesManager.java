package com.crashlytics.android.answers;

import android.content.Context;

import io.fabric.sdk.android.services.common.JsonTransform;
import io.fabric.sdk.android.services.events.FileEventStorage;

/**
 * Keeps together what the session analytics files are written with: the event transform, the
 * JSON transform and the file storage.
 */
class SessionAnalyticsFilesManager {

    final Context context;
    final SessionEventTransform transform;
    final JsonTransform jsonTransform;
    final FileEventStorage eventStorage;

    /**
     * Stores the four collaborators as given, with no null checks; the fields are final and
     * package-visible.
     */
    SessionAnalyticsFilesManager(Context context, SessionEventTransform transform, JsonTransform jsonTransform, FileEventStorage eventStorage) {
        this.context = context;
        this.transform = transform;
        this.jsonTransform = jsonTransform;
        this.eventStorage = eventStorage;
    }
}
