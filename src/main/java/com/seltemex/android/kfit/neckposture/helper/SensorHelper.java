/*
 * Wraps the system SensorManager taken from a Context, so callers can ask whether a sensor type
 * exists or use the manager directly.
 */
package com.seltemex.android.kfit.neckposture.helper;

import android.content.Context;
import android.hardware.SensorManager;

public class SensorHelper {

    private SensorManager sensorManager;
    /**
     * Private so that an instance always comes from the Context constructor.
     */
    private SensorHelper() {}

    public SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public boolean hasSensor(int sensor) {
        boolean result = false;
        // A type counts as present when the manager reports a default sensor for it.
        if (sensorManager.getDefaultSensor(sensor) != null) {
            result = true;
        }
        return result;
    }
    public SensorManager getSensorManager() {
        return sensorManager;
    }
}
