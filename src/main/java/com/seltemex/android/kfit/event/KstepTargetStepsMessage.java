/*
 * Carries a single message string that is fixed at construction.
 */
package com.seltemex.android.kfit.event;

public class KstepTargetStepsMessage {

    public final String message;

    public KstepTargetStepsMessage(String message) {
        this.message = message;
    }
}
