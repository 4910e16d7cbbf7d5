// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.concurrency.internal;

/** The number of retries made so far, and the backoff that turns it into the next delay. */
public class RetryState {

    private final int retryCount;
    private final Backoff backoff;

    public RetryState(Backoff backoff) {
        this(0, backoff);
    }

    public RetryState(int retryCount, Backoff backoff) {
        this.retryCount = retryCount;
        this.backoff = backoff;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return backoff.getDelay(retryCount);
    }

    public RetryState nextRetryState() {
        return new RetryState(retryCount + 1, backoff);
    }

    public RetryState initialRetryState() {
        return new RetryState(backoff);
    }
}
