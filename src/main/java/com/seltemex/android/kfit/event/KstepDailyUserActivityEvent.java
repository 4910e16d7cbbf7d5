/*
 * Carries a BleStatus and an int diff, both public final and fixed at construction.
 */
package com.seltemex.android.kfit.event;

import com.seltemex.android.kfit.ui.util.BleHelper.BleStatus;

public class KstepDailyUserActivityEvent {

    public final BleStatus bleStatus;
    public final int diff;

    public KstepDailyUserActivityEvent(BleStatus bleStatus, int diff) {
        this.bleStatus = bleStatus;
        this.diff = diff;
    }
}
