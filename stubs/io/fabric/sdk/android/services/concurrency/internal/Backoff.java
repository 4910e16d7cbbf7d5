// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.concurrency.internal;

public interface Backoff {

    /** The delay (ms) before the retry after the given number of retries. */
    long getDelay(int retries);
}
