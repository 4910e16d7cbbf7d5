/*
 * Wraps one KstepInstantActivity in a public final field that is set at construction.
 */
package com.seltemex.android.kfit.event;

import com.seltemex.android.kfit.bean.KstepInstantActivity;

public class KstepInstantActivityEvent {

    public final KstepInstantActivity instantActivity;

    public KstepInstantActivityEvent(KstepInstantActivity instantActivity) {
        this.instantActivity = instantActivity;
    }
}
