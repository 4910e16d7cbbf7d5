package com.crashlytics.android.answers;

/**
 * Serializer of session events for the analytics files.
 */
class SessionEventTransform {
}
