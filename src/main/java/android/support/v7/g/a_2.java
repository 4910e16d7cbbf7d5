/*
 * Two private transition constants and a static method with an empty body.
 */
package android.support.v7.g;

import android.view.ViewGroup;

public class a_2 {
    private static final boolean TRANSITIONS_ENABLED = false;
    private static final int TRANSITION_DURATION = 120;

    public static void a(ViewGroup parent) {
    }
}
