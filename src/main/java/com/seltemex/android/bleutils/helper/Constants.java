/*
 * A shared date pattern and two integer codes that select a data type.
 */
package com.seltemex.android.bleutils.helper;

public interface Constants {
    public static final String DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    public static final int TYPE_STEP_CALORIES = 0;
    public static final int TYPE_DISTANCE_ACTIVE_TIME = 1;
}
