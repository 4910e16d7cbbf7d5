/*
 * Builds a session analytics files manager that is backed by file event storage in the file
 * store's files directory and wired to a session-event transform and a JSON transform.
 */
package com.crashlytics.android.answers;

import android.content.Context;
import android.os.Looper;

import io.fabric.sdk.android.services.common.JsonTransform;
import io.fabric.sdk.android.services.events.FileEventStorage;
import io.fabric.sdk.android.services.persistence.FileStore;

import java.io.File;
import java.io.IOException;

class AnswersFilesManagerProvider {
    final Context context;
    final FileStore fileProvider;

    public AnswersFilesManagerProvider(Context context, FileStore fileProvider) {
        this.context = context;
        this.fileProvider = fileProvider;
    }

    public SessionAnalyticsFilesManager createFilesManager() throws IOException {
        // Throws IllegalStateException on the main thread, because building the storage may do
        // file I/O, as the declared IOException shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        }

        final SessionEventTransform transform = new SessionEventTransform();
        final JsonTransform jsonTransform = new JsonTransform();

        final File rootDir = fileProvider.getFilesDir();
        // Two fixed names are handed to the storage, so each manager created here uses the same
        // locations under rootDir.
        final FileEventStorage analyticsFilesManager = new FileEventStorage(context, rootDir, "session_analytics.tap", "session_analytics_to_send");
        return new SessionAnalyticsFilesManager(context, transform, jsonTransform, analyticsFilesManager);
    }
}
