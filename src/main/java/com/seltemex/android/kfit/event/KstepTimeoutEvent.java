/*
 * Carries a single message string that is fixed at construction.
 */
package com.seltemex.android.kfit.event;

public class KstepTimeoutEvent {

    public final String message;

    public KstepTimeoutEvent(String message) {
        this.message = message;
    }
}
