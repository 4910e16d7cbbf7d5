package com.torteria.analytics;

/**
 * Decides which session events are sampled.
 */
interface EventFilter {
    boolean shouldSample(SessionEvent event);
}
