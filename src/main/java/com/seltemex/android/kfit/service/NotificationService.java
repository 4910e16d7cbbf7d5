/*
 * Turns a PushNotification into a posted system notification, off the main thread. Callers use
 * issueNotification, which packs the object into an intent for this IntentService, and
 * onHandleIntent then passes it to showNotification on the worker thread. There the banner image
 * is fetched from the network, and the type ID picks the action that TourScreenActivity is opened
 * with. A back stack, a PendingIntent and the notification are then built and posted under a
 * clock-based ID.
 */
package com.seltemex.android.kfit.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.NotificationType;
import com.seltemex.android.kfit.bean.PushNotification;
import com.seltemex.android.kfit.neckposture.helper.Logger;
import com.seltemex.android.kfit.ui.TourScreenActivity;
import com.seltemex.android.kfit.util.Methods;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NotificationService extends IntentService {
    public static final String ACTION_SHOW_NOTIFICATION_SCREEN = "com.seltemex.android.kfit.service.action.ACTION_SHOW_NOTIFICATION_SCREEN";
    public static final String ACTION_SYNC_KSTEP = "com.seltemex.android.kfit.service.action.SYNC_KSTEP";
    public static final String ACTION_CHALLENGE_THROW = "com.seltemex.android.kfit.service.action.CHALLENGE_THROW";
    public static final String ACTION_CHALLENGE_ACCEPT = "com.seltemex.android.kfit.service.action.CHALLENGE_ACCEPT";
    public static final String ACTION_USER_PROFILE = "com.seltemex.android.kfit.service.action.ACTION_USER_PROFILE";
    public static final String ACTION_CONTEST_NOTIFICATION = "com.seltemex.android.kfit.service.action.CONTEST_NOTIFICATION";
    public static final String ACTION_FEED = "com.seltemex.android.kfit.service.action.ACTION_FEED";
    public static final String ACTION_FEED_LIKE = "com.seltemex.android.kfit.service.action.FEED_LIKE";
    public static final String ACTION_FEED_COMMENT = "com.seltemex.android.kfit.service.action.FEED_COMMENT";
    public static final String ACTION_OPEN_GAME = "com.seltemex.android.kfit.service.action.ACTION_OPEN_GAME";

    public static final String ACTION_ISSUE_NOTIFICATION = "com.seltemex.android.kfit.service.action.ISSUE_NOTIFICATION";

    /**
     * Extra key under which issueNotification stores the PushNotification and onHandleIntent reads
     * it back.
     */
    private static final String PUSH_NOTOFICATION="com.seltemex.android.kfit.service.extra.PUSH_NOTOFICATION";

    /**
     * Only queues the work; the notification appears later, once the worker thread handles the
     * intent. PushNotification travels as a Serializable extra, since it is read back with
     * getSerializableExtra.
     */
    public static void issueNotification (Context context,PushNotification pushNotification){
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_ISSUE_NOTIFICATION);
        intent.putExtra(PUSH_NOTOFICATION,pushNotification);
        context.startService(intent);
    }

    /**
     * The string names the worker thread that IntentService creates.
     */
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or with no action, are ignored.
            if (ACTION_ISSUE_NOTIFICATION.equals(action)) {
                PushNotification pushNotification = (PushNotification) intent.getSerializableExtra(PUSH_NOTOFICATION);
                // A missing extra yields null, which showNotification skips without posting
                // anything.
                showNotification(pushNotification);
            }
        }
    }
    private void showNotification(PushNotification pushNotification){
        if (pushNotification!= null){
            Bitmap notificationBanner = null;
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification opens TourScreenActivity, and the action set below is what tells
            // them apart. The action stays null when the type ID is null or matches no branch.
            Intent intent = new Intent(this, TourScreenActivity.class);

            // The download runs on the IntentService worker thread, so blocking network I/O here
            // does not hold up the UI. Any IOException, including a malformed URL, leaves the
            // banner null, and the notification falls back to the big-text style.
            try {
                String bannerUrl = pushNotification.getNotificationBanner();
                Logger.d("Notification for poke", "bannerUrl: " + bannerUrl);
                if (bannerUrl != null) {
                    bannerUrl = Methods.getUrl(pushNotification.getNotificationBanner());
                    // If the stream cannot be decoded, decodeStream returns null, which is handled
                    // the same way as having no banner.
                    notificationBanner = BitmapFactory.decodeStream((InputStream) new URL(bannerUrl).getContent());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String contentText = pushNotification.getMessage();
            // Type IDs are compared by unboxing the Integer against each enum value, and this null
            // check guards that unboxing.
            if (pushNotification.getTypeId() != null) {
                Integer notificationType = pushNotification.getTypeId();
                Logger.d("notificationType",
                        "" + notificationType);
                if (notificationType == NotificationType.THROW_CHALLENGE.getValue()
                        || notificationType == NotificationType.THROW_DARE.getValue()) {
                    intent.setAction(ACTION_CHALLENGE_THROW);
                } else if (notificationType == NotificationType.KSTEP_SYNC.getValue()) {
                    intent.setAction(ACTION_SYNC_KSTEP);
                    // Step-sync notifications always use the bundled running image, replacing any
                    // banner fetched above.
                    notificationBanner = BitmapFactory.decodeResource(getResources(), R.drawable.running_bg);
                } else if (notificationType == NotificationType.ACCEPT_CHALLENGE.getValue()
                        || notificationType == NotificationType.ACCEPT_DARE.getValue()) {
                    // The feed ID is attached only when present; the like and comment branch below
                    // does the same.
                    if (pushNotification.getFeedId() != null) {
                        intent.putExtra("feedId", pushNotification.getFeedId());
                    }
                    intent.setAction(ACTION_CHALLENGE_ACCEPT);
                } else if (notificationType == NotificationType.LIKE.getValue() || notificationType == NotificationType.COMMENT.getValue()) {
                    if (pushNotification.getFeedId() != null) {
                        intent.putExtra("feedId", pushNotification.getFeedId());
                    }
                    intent.setAction(ACTION_FEED);
                } else if (notificationType == NotificationType.CONTEST_NOTIFICATION_SCHEDULER_TYPE_GROUP_ID.getValue()
                        || notificationType == NotificationType.CONTEST_TEAM_REQUEST.getValue()
                        || notificationType == NotificationType.CONTEST_TEAM_REQUEST_RESPONSE.getValue()
                        || notificationType == NotificationType.LEAVE_CONTEST_TEAM.getValue()
                        || notificationType == NotificationType.TREK_MILESTONE_COMPLETION.getValue()
                        || notificationType == NotificationType.REMOVE_CONTEST_TEAM_MEMBER.getValue()
                        || notificationType == NotificationType.TREK_COMPLETION.getValue()
                        || notificationType == NotificationType.CONTEST_TEAM_OVERTAKEN.getValue()
                        || notificationType == NotificationType.CONTEST_TEAM_RANK_POSITION.getValue()
                        || notificationType == NotificationType.CONTEST_TEAM_INDIVIDUAL_CONTRIBUTION.getValue()) {

                    // All ten contest and trek types share this one action.
                    intent.setAction(ACTION_CONTEST_NOTIFICATION);
                } else if (notificationType == NotificationType.POKE_CHALLENGE.getValue() ||
                        notificationType == NotificationType.POKE_CONTEST.getValue()) {
                    intent.setAction(ACTION_SHOW_NOTIFICATION_SCREEN);
                    Logger.d("Notification for poke", "" + notificationBanner);
                    // Pokes show no collapsed text and no picture summary. When no banner was
                    // loaded, the big-text style still carries the full message.
                    contentText = "";
                } else if (notificationType == NotificationType.BADGE_ASSIGNMENT.getValue()) {
                    intent.setAction(ACTION_USER_PROFILE);
                }
            }
            NotificationCompat.BigPictureStyle builderForBigPicture = new NotificationCompat.BigPictureStyle();
            // The sender's name is the title in both the collapsed view and the expanded picture
            // view, with contentText as the summary line.
            builderForBigPicture.setBigContentTitle(pushNotification.getFromUser()).setSummaryText(contentText);
            if (notificationBanner != null) {
                builderForBigPicture.bigPicture(notificationBanner);
            }

            // Holds the full message, so the expanded view shows all of it when the picture style
            // is not used.
            NotificationCompat.BigTextStyle notificationBigText = new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage());

            Bitmap largeDefaultIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            //Checking if the Parent Activity is set as Data then do not add that Activity to stack else add the parent activity
            try {
                // The intent built above never gets data, so this branch always runs. It adds
                // whatever parent activities the manifest declares for the target component,
                // letting Back walk up through them.
                if (intent.getData()==null) {
                    // Resolves the target activity's class from its component name. The exception
                    // path only logs, which leaves a stack holding just the target intent.
                    Class<?> componentClass = Class.forName(intent.getComponent().getClassName());
                    stackBuilder.addParentStack(componentClass);
                }
            } catch (ClassNotFoundException e) {
                Logger.e("Notification Service",""+e.toString());
            }

            stackBuilder.addNextIntent(intent);

            // The id is the low 32 bits of the clock, so each notification gets its own entry
            // and its own PendingIntent instead of replacing the last; two in the same
            // millisecond would share one.
            int notificationId = (int) System.currentTimeMillis();
            // With FLAG_UPDATE_CURRENT, the extras of a live PendingIntent with the same request
            // code would be replaced. That only happens when two notifications share a
            // millisecond.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            // Auto-cancel removes the entry once it is tapped. The big-picture style is used only
            // when a banner bitmap exists; otherwise the big-text style is used.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true)
                            .setLargeIcon(largeDefaultIcon)
                            .setContentIntent(resultPendingIntent)
                            .setContentTitle(pushNotification.getFromUser())
                            .setContentText(contentText)
                            .setStyle((notificationBanner == null) ? notificationBigText : builderForBigPicture);
            Notification notification = mBuilder.build();
            // Set the notification defaults
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // FLAG_ONLY_ALERT_ONCE lets sound, vibration and lights fire only on the first post
            // under an ID. Because each call uses a new ID, every notification alerts once.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            // Posting under the same ID as the PendingIntent's request code keeps each entry
            // paired with its own intent.
            notificationManager.notify(
                    notificationId,
                    notification);
        }
    }
}
