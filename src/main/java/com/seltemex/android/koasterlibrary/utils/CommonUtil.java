/*
 * Static helpers that build a 16-entry data array as strings and then as bytes, spin a sync view,
 * show a toast, and check foreground state, location settings and a tinted back arrow.
 * createDataStringArray turns integers into text entries. createDataByteArray parses text entries
 * into bytes and ends them with a checksum byte. The methods are independent calls and share
 * nothing except the log tag.
 */
package com.seltemex.android.koasterlibrary.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.koasterlibrary.R;

import java.util.List;

/**
 * Common helper methods.
 */
public class CommonUtil {
    static final String TAG = "Methods function call";

    /**
     * Entry 0 is written in decimal and every other entry in lowercase hex, so 10 becomes "10" at
     * index 0 but "a" elsewhere. A null argument, or an index past the supplied arguments, throws
     * inside the try, and that entry becomes "0".
     */
    public static String[] createDataStringArray(Integer... value) {
        int stringArrayLength = 16;
        String[] dataArray = new String[stringArrayLength];
        for (int index = 0; index <= 15; index++) {
            try {
                int valueToHex = value[index];
                if (index == 0) {
                    dataArray[index] = valueToHex + "";
                } else {
                    dataArray[index] = Integer.toHexString(valueToHex);
                }
            } catch (Exception e) {
                // missing or invalid values are sent as zero
                dataArray[index] = "0";
            }
            dataArray[15] += dataArray[index];
        }
        Log.d(TAG, "Final data string  - " + dataArray);
        return dataArray;
    }

    /**
     * Parses entries 0 to 14 as hex into bytes and stores their sum, wrapped to a byte, at index
     * 15. For entries "1", "A" and "FF" the sum 0x10A is kept as 0x0A. If parsing fails, the error
     * is logged and the array is returned as filled so far.
     */
    public static byte[] createDataByteArray(String[] dataArray) {
        byte[] hexStringArray = new byte[16];
        try {
            hexStringArray[15] = 0;
            for (int i = 0; i < 15; i++) {
                hexStringArray[i] = (byte) (Integer.parseInt(dataArray[i], 16) & 0xFF);
                hexStringArray[15] += hexStringArray[i];
            }

            StringBuilder output = new StringBuilder(hexStringArray.length);
            for (byte fByte : hexStringArray) {
                output.append(String.format("%02X ", fByte));
            }
            Logger.d(TAG, "Final data string createDataByteArray " + output.toString());
        } catch (Exception e) {
            Logger.e("Error during createDataByteArray", e.toString());
        }
        return hexStringArray;
    }

    public static void rotateSyncButton(boolean show, View view) {
        if (show) {
            // Turns the view a full circle about its own center once per second, repeating until
            // the view's animation is cleared.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            view.startAnimation(rotate);
        } else {
            view.setAnimation(null); // clear any running animation
        }
    }

    /**
     * A null message is shown as the text "null".
     */
    public static void KstepToast(Context context, String msgToast) {
        Toast.makeText(context, msgToast + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * When no task is returned, the method reports false.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to check location enabled or not
     *
     * @param context the context used to read the location settings
     * @return true if location is enabled
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // If LOCATION_MODE could not be read, locationMode keeps its initial 0, which equals
            // LOCATION_MODE_OFF, so location is reported as off.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, any non-empty list of allowed providers counts as enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Returns the back arrow drawable tinted white.
     */
    public static Drawable getColoredArrow(Context context) {
        Drawable homeUpIndicator = context.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        Drawable newDrawable = DrawableCompat.wrap(homeUpIndicator);/* Wrap drawable into 'compat' wrapper for the further modifications. */
        if (homeUpIndicator != null && newDrawable != null) {
            homeUpIndicator.mutate();
            DrawableCompat.setTint(newDrawable, Color.WHITE);
        }
        return newDrawable;
    }
}
