/*
 * Bundles an event type with installation metadata in final public fields, so an instance never
 * changes after construction. The nested metadata type holds the installation id and beta device
 * token strings, and the enum lists the lifecycle steps from CREATE to DESTROY, plus ERROR.
 */
package com.crashlytics.android.answers;

/**
 * One session event: what happened and the metadata of the installation it happened on.
 */
final class SessionEvent {

    public final SessionEventMetadata sessionEventMetadata;
    public final SessionEventType type;

    SessionEvent(SessionEventMetadata sessionEventMetadata, SessionEventType type) {
        this.sessionEventMetadata = sessionEventMetadata;
        this.type = type;
    }

    static final class SessionEventMetadata {
        public final String installationId;
        public final String betaDeviceToken;

        SessionEventMetadata(String installationId, String betaDeviceToken) {
            this.installationId = installationId;
            this.betaDeviceToken = betaDeviceToken;
        }
    }

    enum SessionEventType {
        CREATE, START, RESUME, SAVE_INSTANCE_STATE, PAUSE, STOP, DESTROY, ERROR
    }
}
