/*
 * Screen-off and screen-on broadcasts are turned into calls on static NeckPostureService methods,
 * pausing sensor sampling while the display is off and resuming it when it comes back on.
 */
package com.seltemex.android.kfit.neckposture.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltemex.android.kfit.neckposture.service.NeckPostureService;

//Screen on /off receiver to stop receiving sensor data
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenStateReceiver", "ScreenReceiver");
        // Any other action falls through with no effect, so this receiver only does work when
        // registered for these two screen actions.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            //Stop listening to sensor data
            NeckPostureService.stopReceivingSensorData();
            Log.d("ScreenStateReceiver", " ACTION_SCREEN_OFF");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //Start receiving sensor data
            NeckPostureService.startReceivingSensorData(context);
            Log.d("ScreenStateReceiver", " ACTION_SCREEN_ON");
        }

    }
}
