/*
 * Shared constants: date and time format patterns, string keys, two card type flags and an
 * activity class name.
 */
package com.seltemex.android.koasterlibrary.utils;

public interface Constants {

    String TIME_FORMAT_HH_MM_A = "hh:mm a";
    String DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    String NOTIFICATION_TITLE = "notification_title";
    String NOTIFICATION_MESSAGE = "notification_message";
    // flag to track card action
    int TYPE_STEP_CALORIES = 0;
    int TYPE_DISTANCE_ACTIVE_TIME = 1;
    String CALCULATED_GOAL = "calculated_goal";
    String LAST_SYNC_DATE = "last_sync_date";
    /**
     * Kept as a plain string, so nothing checks it against an actual class.
     */
    String APP_CLIENT = "com.seltemex.android.kfit.ui.HomeActivity";
}
