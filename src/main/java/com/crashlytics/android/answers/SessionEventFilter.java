/*
 * Decides per event whether shouldSample is true, from the event type, beta device token and
 * installation-id hash against a fixed sampling rate.
 */
package com.crashlytics.android.answers;

import com.crashlytics.android.answers.SessionEvent.SessionEventType;

import java.util.HashSet;
import java.util.Set;

class SessionEventFilter implements EventFilter {

    /**
     * Only types in this set can be sampled; any other type always yields false.
     */
    static final Set<SessionEventType> SAMPLED_EVENT_TYPES = new HashSet<SessionEventType>() {{
        add(SessionEventType.CREATE);
        add(SessionEventType.START);
        add(SessionEventType.RESUME);
        add(SessionEventType.SAVE_INSTANCE_STATE);
        add(SessionEventType.PAUSE);
        add(SessionEventType.STOP);
        add(SessionEventType.DESTROY);
        add(SessionEventType.ERROR);
    }};

    final int samplingRate;

    public SessionEventFilter(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    // True for listed event types without a beta device token whose installation falls outside the sampled bucket
    @Override
    public boolean shouldSample(SessionEvent event) {
        final boolean isTypeSpecific = SAMPLED_EVENT_TYPES.contains(event.type) && event.sessionEventMetadata.betaDeviceToken == null;
        // Math.abs is applied after the modulo, so negative hashes work. Example: with rate 10, a
        // hash of 25 gives 5 (true) and -30 gives 0 (false). A rate of 0 makes the modulo throw
        // ArithmeticException.
        final boolean isInstallationSpecific = Math.abs(event.sessionEventMetadata.installationId.hashCode() % samplingRate) != 0;

        return isTypeSpecific && isInstallationSpecific;
    }
}
