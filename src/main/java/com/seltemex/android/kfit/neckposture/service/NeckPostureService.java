package com.seltemex.android.kfit.neckposture.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.seltemex.android.kfit.neckposture.helper.ScreenStateReceiver;
import com.seltemex.android.kfit.neckposture.view.FloatingView;
import com.seltemex.android.kfit.neckposture.view.HeadView;
import com.seltemex.android.kfit.ui.TextNeckActivity;

/**
 * The TextNeck monitor that TextNeckActivity starts and stops. The monitoring itself (sensors,
 * angle bands, saved times, posture alert, floating head) is FloatingViewService's; this service
 * gives it the floating HeadView to show, opens TextNeckActivity when the head is tapped, and
 * pauses the sensors while the screen is off (ScreenStateReceiver, registered while it runs).
 */
public class NeckPostureService extends FloatingViewService {

    private static NeckPostureService runningService;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public void onCreate() {
        // These are filled before super.onCreate, as FloatingView asks them to be set before the
        // service starts.
        FloatingView.mContext = this;
        FloatingView.contentView = new HeadView(this);
        FloatingView.mListener = new FloatingView.FloatingViewListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(NeckPostureService.this, TextNeckActivity.class);
                // Starting an activity from a service context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        };
        super.onCreate();
        // Set only after super.onCreate; until then, and after onDestroy, the static sensor calls
        // do nothing.
        runningService = this;

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenStateReceiver();
        // Screen on and off broadcasts only reach receivers registered at run time, so this one
        // lives only as long as the service.
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Each onCreate registers exactly one receiver, and it is removed here before the service
        // is cleared.
        unregisterReceiver(screenStateReceiver);
        runningService = null;
        super.onDestroy();
    }

    /**
     * Screen on: the running monitor reads the sensors again.
     */
    public static void startReceivingSensorData(Context context) {
        if (runningService != null) {
            runningService.resumeSensors();
        }
    }

    /**
     * Screen off: the running monitor stops reading the sensors.
     */
    public static void stopReceivingSensorData() {
        if (runningService != null) {
            runningService.pauseSensors();
        }
    }
}
