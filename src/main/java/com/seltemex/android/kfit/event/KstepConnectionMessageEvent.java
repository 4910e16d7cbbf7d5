/*
 * Carries a BleStatus in a public final field that is set once at construction.
 */
package com.seltemex.android.kfit.event;

import com.seltemex.android.kfit.ui.util.BleHelper.BleStatus;

public class KstepConnectionMessageEvent {

    public final BleStatus bleStatus;

    public KstepConnectionMessageEvent(BleStatus bleStatus) {
        this.bleStatus = bleStatus;
    }
}
