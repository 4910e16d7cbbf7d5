package com.crashlytics.android.answers;

/**
 * Decides which session events are sampled.
 */
interface EventFilter {
    /**
     * Returns whether this one event is kept in the sample.
     */
    boolean shouldSample(SessionEvent event);
}
