/*
 * Shows a reminder notification when the app is in the background, a stored user id is present,
 * and no UserActivity record exists for today. The action, title and message come from the
 * broadcast intent; today's record is looked up in the default Realm, and only if it is absent is
 * the notification built. Tapping it opens the tour screen with the same action, on top of its
 * declared parent screens.
 */
package com.seltemex.android.kfit.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.neckposture.helper.Logger;
import com.seltemex.android.kfit.ui.TourScreenActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Date;

public class NotificationMessage extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationMessage", "onReceive");
        String activity = intent.getAction();
        String caption = intent.getStringExtra("notification_title");
        String messageToBeShown = intent.getStringExtra("notification_message");

        Date date = new Date();
        String modifiedDate = DateUtil.DateToString(date, "dd-MM-yyyy");
        // Round-tripping through the day-only pattern drops the time of day, so the query below
        // matches only a record stamped exactly at the start of today.
        date = DateUtil.stringToDate(modifiedDate, "dd-MM-yyyy");

        // On a schema change the local database is dropped and opened again
        Realm realm;
        try {
            realm = Realm.getInstance(context);
        } catch (RealmMigrationNeededException r) {
            r.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(context).name("default.realm").build());

            // If this second open also fails, the exception leaves onReceive uncaught.
            realm = Realm.getInstance(context);
        }
        UserActivity userActivity = realm.where(UserActivity.class).equalTo("added_date", date).findFirst();

        int userId = PrefUtils.getUserId(context);
        // A user id of -1 means no user; a day with any recorded activity gets no reminder.
        if (CommonUtil.isApplicationSentToBackground(context) && userId != -1) {
            if (userActivity == null) {
                Log.d("NotificationMessage", "userActivity " + " is null");
                showNotification(context, activity, caption, messageToBeShown);
            } else {
                Log.d("NotificationMessage", "userActivity " + " not null");
            }
        }
        // Reached on every path that opened the realm, whether or not a notification was shown.
        realm.close();
    }

    private void showNotification(Context context, String activity, String caption, String messageToBeShown) {
        Intent intentToOpen = new Intent(context, TourScreenActivity.class);

        // The incoming action is copied onto the launch intent; a null action leaves it without
        // one.
        if (activity != null && intentToOpen != null) {
            intentToOpen.setAction(activity);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
        pictureStyle.setBigContentTitle(caption);
        pictureStyle.setSummaryText(messageToBeShown);
        // Create the icon to be shown as part of message
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notification);
        Bitmap picture = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.running_bg
        );

        if (picture != null) {
            pictureStyle.bigPicture(picture);
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        try {
            // The intent carries only a component and an action, so getData is null and the
            // manifest-declared parents of TourScreenActivity are added for Back navigation; a
            // missing class is logged and the intent alone is used.
            if(intentToOpen.getData() == null){
                taskStackBuilder.addParentStack(Class.forName(intentToOpen.getComponent().getClassName()));
            }
        }catch (ClassNotFoundException ex){
            Logger.e("NotificationMessage" ,""+ex.toString());
        }
        taskStackBuilder.addNextIntent(intentToOpen);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one pending intent,
        // overwriting its action.
        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // Build the notification and set its flags
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setLargeIcon(iconBitmap)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(caption)
                .setContentText(messageToBeShown)
                .setStyle(picture == null ? null : pictureStyle);

        // Without the picture the style is null and a plain text notification is built.
        Notification notificationToBeShown = mBuilder.build();

        notificationToBeShown.defaults |= Notification.DEFAULT_LIGHTS;
        notificationToBeShown.defaults |= Notification.DEFAULT_VIBRATE;

        notificationToBeShown.defaults |= Notification.DEFAULT_SOUND;
        // Sound, vibration and lights play only if the notification is not already showing; since
        // the id is always 0, a repeat replaces the shown one silently.
        notificationToBeShown.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(
                0,
                notificationToBeShown);
    }
}
