/*
 * Static logging helpers: the short methods forward to Android's log at the matching level, and
 * addRecordToLog appends a message to a text file on external storage. The storage state is read
 * once when the class loads, so a card mounted or removed later does not change whether records
 * are written.
 */
package com.seltemex.android.kfit.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;

public class Logger {

    private static String filename = "kfit_Log";
    private static final boolean crashlyticsFlag = true; //false for disable crashlytics

    public static final boolean isDebugEnabled = true;
    public static FileHandler logger = null;

    static boolean isExternalStorageAvailable = false;
    static boolean isExternalStorageWriteable = false;
    /**
     * Evaluated once during static initialisation; addRecordToLog never refreshes it.
     */
    static String state = Environment.getExternalStorageState();

    public static void e (String tag, String msg) {
        Log.e(tag, msg);
    }
    public static void i (String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void v (String tag, String msg) {
        Log.v(tag, msg);
    }
    public static void d (String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void addRecordToLog(String message) {

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Can read and write the media
            isExternalStorageWriteable = true;
            isExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Can only read the media
            isExternalStorageAvailable = true;
            isExternalStorageWriteable = false;
        } else {
            // Can't read or write
            isExternalStorageAvailable = isExternalStorageWriteable = false;
        }

        File root = new File("/sdcard/Files/kfit");

        // A record is written only when the state read at class load was fully mounted; with
        // read-only or absent storage the record is dropped without notice.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (!root.exists()) {
                Log.d("Dir created ", "Dir created ");
                root.mkdirs();
            }
            File gpxfile = new File(root, filename + ".txt");
            if (!gpxfile.exists()) {
                try {
                    Log.d("File created ", "File created ");
                    gpxfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The file is opened in append mode, so each call adds to its end. Each record is
                // the message, a carriage return and line feed, then the platform line separator,
                // which leaves an empty line between records.
                BufferedWriter buf = new BufferedWriter(new FileWriter(gpxfile, true));
                buf.write(message + "\r\n");
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * isCrashlyticsEnabled () - true if we have crashlytics enabled, false otherwise
     */
    public static boolean isCrashlyticsEnabled() {
        return crashlyticsFlag;

    }

}
