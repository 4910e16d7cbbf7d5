package com.seltemex.android.kfit.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.ui.TourScreenActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Common helper methods of the app. The BLE frame builders, isApplicationSentToBackground and
 * isLocationEnabled come from the Koaster module's CommonUtil.
 */
public class CommonUtil extends com.seltemex.android.koasterlibrary.utils.CommonUtil {

    /**
     * BLE needs Android 4.3 (API 18).
     */
    public static boolean checkJellybeanVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isConnected(Context context) {
        return Validator.isConnected(context);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog createProgressDailogue(Context context, String message) {
        return Methods.createProgressDailogue(context, message);
    }

    /**
     * Headers of every API call: the stored access token and, when given, the content type.
     */
    public static Map<String, String> getAuthParams(Context context, String contentType) {
        Map<String, String> headers = new HashMap<>();
        // When no token is stored, the header is still sent, with an empty value.
        headers.put("accessToken", PrefUtils.getSharedPreferences(context).getString("accessToken", ""));
        // A null contentType leaves the header out entirely.
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        return headers;
    }

    /**
     * SHA-256 of the password as lower-case hex; the plain password never leaves the device.
     */
    public static String hash(String text) {
        try {
            // SHA-256 and UTF-8 must exist on every Java platform, so the checked exceptions are
            // rethrown unchecked instead of being handled.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // %02x keeps leading zeros and prints a negative byte unsigned: 10 gives "0a" and
                // -1 gives "ff". The 32 digest bytes always make 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "First Last", or only the first name when there is no last name.
     */
    public static String getName(String firstName, String lastName) {
        StringBuilder name = new StringBuilder();
        // A null first name with a last name gives only the last name. Null or empty on both sides
        // gives "".
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null && lastName.length() > 0) {
            // The space goes in only when both parts are present.
            if (name.length() > 0) {
                name.append(" ");
            }
            name.append(lastName);
        }
        return name.toString();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The date as the server expects it, e.g. "2017-03-05".
     */
    public static String convertInDateFormat(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Turns a "yyyy-MM-dd" date into "Sun, 5 Mar 2017"; text that does not parse is returned as it
     * is.
     */
    public static String getFormattedDate(String date) {
        try {
            // Day and month names follow the device locale.
            return new SimpleDateFormat("EEE, d MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Short form of a count: 999 stays "999", 1500 gives "1.5k", 2300000 gives "2.3M".
     */
    public static String withSuffix(long count) {
        // Counts below 1000, negatives included, are returned unchanged.
        if (count < 1000) {
            return "" + count;
        }
        // exp is 1 for thousands and 2 for millions. For 1500, log(1500)/log(1000) is about 1.06,
        // so exp is 1. Because %.1f rounds, 999999 gives "1000.0k" instead of "1.0M".
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * The whole text of an asset file, read as UTF-8.
     */
    public static String loadJSONFromAsset(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The dialog that offers gallery or camera; callers wire its two buttons.
     */
    public static Dialog createImageChoser(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_chooser);
        return dialog;
    }

    /**
     * A new file in the shared Pictures folder for the camera to write its photo to.
     */
    public static Uri getNewImageUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder when it is missing. An existing folder is left as it is.
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * A short shrink-and-back pulse on the view.
     */
    public static void startScaleAnimation(Context context, View view) {
        // Scales to 80% around the view's centre: 150 ms in, then one reversed repeat of 150 ms
        // back out, 300 ms in all.
        ScaleAnimation scale = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(150);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
    }

    /**
     * Ends the session on this device: deletes the default Realm, clears the stored preferences,
     * the "pref9" file and Hawk, and opens the login screen as a new task.
     */
    public static void logout(Context context) {
        try {
            // Deleting fails while a Realm instance is still open. The error is only printed, so
            // the preferences, "pref9" and Hawk are still cleared.
            RealmConfiguration config = new RealmConfiguration.Builder(context.getApplicationContext())
                    .name(RealmConfiguration.DEFAULT_REALM_NAME)
                    .build();
            Realm.deleteRealm(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = PrefUtils.getSharedPreferences(context);
        // apply clears the in-memory values at once and writes to disk in the background.
        prefs.edit().clear().apply();
        context.getSharedPreferences("pref9", Context.MODE_PRIVATE).edit().clear().apply();
        Hawk.clear();
        // NEW_TASK allows starting from a non-Activity context. CLEAR_TASK drops the back stack,
        // so Back cannot return to signed-in screens.
        context.startActivity(new Intent(context, TourScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
