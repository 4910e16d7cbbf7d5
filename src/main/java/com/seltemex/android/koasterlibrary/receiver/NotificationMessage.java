/*
 * Receives a broadcast with a title and message and posts them as a notification. It does so only
 * when reminders are switched on and the current time falls inside the start and end times saved
 * in PrefUtils. The window check parses all three times with the same English "hh:mm a" pattern,
 * so they share one base day and compare by time of day alone. The notification opens
 * KoasterActivity with the broadcast's action and always uses id 0, so each reminder replaces the
 * one before.
 */
package com.seltemex.android.koasterlibrary.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.activities.KoasterActivity;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationMessage extends BroadcastReceiver {

    private static String TAG = "NotificationMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action, title and message extras are passed through unchanged. The checks below run
        // in order: both times saved, then inside the window, then reminders on.
        String action = intent.getAction();
        String title = intent.getStringExtra("notification_title");
        String coment = intent.getStringExtra("notification_message");
        String startTime = PrefUtils.getStartTime(context);
        String endTime = PrefUtils.getEndTime(context);
        if (startTime != null && startTime != "" && endTime != null && endTime != "") {
            if (checkTimeLies(startTime, endTime)) {
                if (PrefUtils.getReminderStatus(context)) {
                    showNotification(context, action, title, coment);
                } else {
                    Logger.e(TAG, "notification is off");
                }
            } else
                Logger.e(TAG, "time does't lies");
        } else
            Logger.e(TAG, "time is missing");
    }

    private void showNotification(Context context, String action, String title, String comment) {
        Intent intent = new Intent(context, KoasterActivity.class);
        if (action != null && intent != null) {
            intent.setAction(action);
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigPictureStyle bigTextStyle = new NotificationCompat.BigPictureStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.setSummaryText(comment);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        try {
            // Builds the back stack from the parent activities declared for KoasterActivity, found
            // by its class name; if that class cannot be loaded, the stack holds only the intent
            // itself.
            if (intent.getData() == null) {
                taskStackBuilder.addParentStack(Class.forName(intent.getComponent().getClassName()));
            }
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "" + e.toString());
        }
        taskStackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // the big text style is built but not applied
        boolean useBigStyle = false;
        Notification notification =
                new NotificationCompat.Builder(context).setSmallIcon(R.drawable.koaster)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(title)
                        .setContentText(comment)
                        .setStyle(useBigStyle ? bigTextStyle : null)
                        .build();
        // Lights, vibration and sound defaults are added to what the builder set.
        // FLAG_ONLY_ALERT_ONCE keeps them from replaying when the notification is updated while it
        // is still showing.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotifyMgr.notify(0, notification);
    }

    /**
     * Returns true only when the current time is strictly after the start and strictly before the
     * end. A time equal to either bound, or a string that cannot be parsed, gives false.
     */
    private boolean checkTimeLies(String startTimeString, String endTimeString) {
        try {
            Date startTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(startTimeString);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startTime);
            Date endTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(endTimeString);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTime);
            // A window that passes midnight (start 09:00 PM, end 08:00 AM) ends the next day.
            if (!endCalendar.after(startCalendar)) {
                endCalendar.add(Calendar.DATE, 1);
            }
            String currentTime = getCurrentTime();
            Date currentTime1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(currentTime);
            Calendar card = Calendar.getInstance();
            card.setTime(currentTime1);
            // The current time is also moved a day forward when it lies before the start, so an
            // early-morning time lands inside an overnight window. With start 09:00 PM and end
            // 08:00 AM, 02:00 AM becomes next-day 02:00 AM and passes. With start 09:00 AM and end
            // 05:00 PM, 07:00 AM becomes next-day 07:00 AM, which is after the end, and fails.
            if (card.before(startCalendar)) {
                card.add(Calendar.DATE, 1);
            }
            Date date = card.getTime();
            if (date.after(startCalendar.getTime()) && date.before(endCalendar.getTime())) {
                return true;
            }
        } catch (ParseException e) {
            Logger.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Formats the current time as "hh:mm a", dropping date and seconds, so checkTimeLies can parse
     * it back onto the same base day as the saved times; for example, 14:37:52 becomes "02:37 PM".
     */
    public static String getCurrentTime() {
        String currentTime = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        currentTime = dateFormat.format(calendar.getTime());
        return currentTime;
    }
}
