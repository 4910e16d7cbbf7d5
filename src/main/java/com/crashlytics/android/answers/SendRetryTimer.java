/*
 * Tracks when a send was last attempted and, from the retry state's current delay, decides whether
 * a retry is due. Each recorded attempt advances the retry state, and reset restores the initial
 * state.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.concurrency.internal.RetryState;

class SendRetryTimer {

    private static final long NANOSECONDS_IN_MS = 1000000L;

    private RetryState retryState;

    /**
     * The time of the last attempt that was sent, or 0 if there has been no attempts
     */
    long lastAttemptTime;

    public SendRetryTimer(RetryState retryState) {
        if (retryState == null) {
            throw new NullPointerException("retryState must not be null");
        }
        this.retryState = retryState;
    }

    public boolean isReadyForRetry(long currentNanoTime) {
        // The delay is taken as milliseconds and converted to nanoseconds, so callers must pass
        // nanosecond times. Example: a delay of 5 gives 5,000,000.
        final long retryIntervalNanos = retryState.getRetryDelay() * NANOSECONDS_IN_MS;
        return currentNanoTime - lastAttemptTime >= retryIntervalNanos;
    }

    public void recordAttempt(long currentNanoTime) {
        lastAttemptTime = currentNanoTime;
        retryState = retryState.nextRetryState();
    }

    public void reset() {
        lastAttemptTime = 0;
        retryState = retryState.initialRetryState();
    }
}
