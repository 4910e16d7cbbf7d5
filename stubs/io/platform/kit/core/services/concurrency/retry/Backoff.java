// Stand-in for io.platform.kit (the Fabric core kit API under another package), which no registry serves.
package io.platform.kit.core.services.concurrency.retry;

public interface Backoff {

    /** The delay (ms) before the retry after the given number of retries. */
    long getDelay(int retries);
}
