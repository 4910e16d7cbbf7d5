/*
 * Handles a broadcast by only passing a debug message to the util Logger; it starts nothing and
 * reads nothing from the intent.
 */
package com.seltemex.android.kfit.neckposture.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateNeckPostureData extends BroadcastReceiver {
    private final static String TAG = UpdateNeckPostureData.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        com.seltemex.android.kfit.util.Logger.d(TAG, "Recevied starting service");
    }
}
