/*
 * Wraps another backoff policy and multiplies each delay it returns by a fresh random factor
 * centred on 1.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.concurrency.internal.Backoff;

import java.util.Random;

class JitteredBackoffPolicy implements Backoff {

    final Backoff backoff;
    final double jitterPercent;
    final Random random;

    public JitteredBackoffPolicy(Backoff backoff, double jitterPercent) {
        this(backoff, jitterPercent, new Random());
    }

    public JitteredBackoffPolicy(Backoff backoff, double jitterPercent, Random random) {
        // jitterPercent must lie in 0.0 to 1.0, so the factor never goes negative; backoff and
        // random must be non-null.
        if (jitterPercent < 0.0 || jitterPercent > 1.0) {
            throw new IllegalArgumentException("jitterPercent must be between 0.0 and 1.0");
        }
        if (backoff == null) {
            throw new NullPointerException("backoff must not be null");
        }
        if (random == null) {
            throw new NullPointerException("random must not be null");
        }
        this.backoff = backoff;
        this.jitterPercent = jitterPercent;
        this.random = random;
    }

    @Override
    public long getDelay(int retryCount) {
        final double jitter = nextJitter();

        // Example: with jitterPercent 0.1, a base delay of 1000 and nextDouble 0.25, the factor is
        // 0.9 + 0.2 × 0.25 = 0.95, which gives 950. The cast truncates toward zero.
        return (long) (jitter * backoff.getDelay(retryCount));
    }

    // Random factor in [1 - jitterPercent, 1 + jitterPercent)
    double nextJitter() {
        final double lowerBound = (1.0 - jitterPercent);
        final double upperBound = 1.0 + jitterPercent;
        return (lowerBound + ((upperBound - lowerBound) * random.nextDouble()));
    }
}
