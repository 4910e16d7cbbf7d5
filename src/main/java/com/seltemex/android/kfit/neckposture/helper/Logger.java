package com.seltemex.android.kfit.neckposture.helper;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;

public class Logger {

    private static final boolean crashlyticsFlag = true; //Enable Crashlytics for all builds
    private static final boolean isDebugEnabled = false;
    public static FileHandler logger = null;
    private static String filename = "kfit_Log";
    static boolean isExternalStorageAvailable = false;
    static boolean isExternalStorageWriteable = false;
    /**
     * The state is read once, when the class loads, so a card mounted or removed later is not seen
     * by addRecordToLog.
     */
    static String state = Environment.getExternalStorageState();

    /**
     * Appends one entry to the log file, creating the folder and file when missing; nothing is
     * written unless the storage state was MEDIA_MOUNTED.
     */
    public static void addRecordToLog(String logInfo) {
        //logs info into to log txt file
        //Checking if external storage is availablle
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            isExternalStorageWriteable = true;
            isExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            isExternalStorageAvailable = true;
            isExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            isExternalStorageWriteable = false;
            isExternalStorageAvailable = false;
        }
        File fDir = new File("/sdcard/Files/kfit");
        //Wrtie to external storage
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (!fDir.exists()) {
                Log.d("Dir created ", "Dir created ");
                fDir.mkdirs();
            }
            // The file name and the folder path above must match, or the entry lands in a file
            // outside the kfit folder.
            File logFile = new File("/sdcard/Files/kfit/" + filename + ".txt");
            if (!logFile.exists()) {
                try {
                    Log.d("File created ", "File created ");
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                // Each entry ends in CRLF and newLine() adds one more separator, so entries are
                // spaced by a blank line.
                buf.write(logInfo + "\r\n");
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only errors reach the platform log; i, v and d below drop their messages.
     */
    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    // Info, verbose and debug messages are not logged
    public static void i(String TAG, String msg) {}

    public static void v(String TAG, String msg) {}

    public static void d(String TAG, String msg) {}

    /**
     * Returns the compile-time constant, so every build answers true.
     */
    public static boolean isCrashlyticsEnabled() {
        return crashlyticsFlag;
    }

}
