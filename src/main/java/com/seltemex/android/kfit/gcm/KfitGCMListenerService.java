/*
 * Handles incoming GCM push messages and turns those addressed to the signed-in user into a local
 * notification. For every message it first asks UpdateCheckService to refresh the notification
 * count and list. It then reads userId from the data bundle and compares it with the id from
 * PrefUtils. On a match it copies each key that is present into a PushNotification and passes that
 * to NotificationService.issueNotification. A message with no userId, or one meant for another
 * user, only triggers the refresh.
 */
package com.seltemex.android.kfit.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.seltemex.android.kfit.bean.PushNotification;
import com.seltemex.android.kfit.service.NotificationService;
import com.seltemex.android.kfit.service.UpdateCheckService;
import com.seltemex.android.kfit.util.PrefUtils;

public class KfitGCMListenerService extends GcmListenerService {

    private static final String TAG = "GcmListenerService";
    static final String GROUP_KEY_LIKES = "group_key_likes";

    /**
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        data.getString("message");

        // notify list of notifications and notification count
        UpdateCheckService.getNotificationCount(this);
        // Both refresh calls run before any user check, so they happen for every message,
        // including ones that end up ignored.
        UpdateCheckService.getNotifications(this,15,0);

        // Only show the notification if it is meant for the current user
        if (data != null) {
            String userIdStr = data.getString("userId");
            if(userIdStr != null) {
                Log.d(TAG, "Message: " + data);
                // A non-numeric userId throws NumberFormatException out of this method, so no
                // notification is issued for that message.
                int userId = Integer.parseInt(userIdStr);

                // Only an exact match with the locally stored user id leads to a notification.
                if (PrefUtils.getUserId(this) == userId) {
                    String feedIdStr = data.getString("feedId");
                    String fromUser = data.getString("fromUser");
                    String notificationBanner = data.getString("imageUrl");
                    String msg = data.getString("message");
                    String notificationIdStr = data.getString("notificationId");
                    String typeIdStr = data.getString("typeId");
                    String generationType = data.getString("generationType");

                    // Each field is set only when its key is present; an absent key leaves the
                    // PushNotification's own default. feedId, userId and notificationId are parsed
                    // as long, while typeId and generationType are parsed as int. Any non-numeric
                    // value throws before issueNotification is reached.
                    PushNotification notification = new PushNotification();

                    if (feedIdStr != null) {
                        notification.setFeedId(Long.parseLong(feedIdStr));
                    }
                    if (fromUser != null) {
                        notification.setFromUser(fromUser);
                    }
                    if (notificationBanner != null) {
                        Log.d(TAG, "From: " + notificationBanner);
                        notification.setNotificationBanner(notificationBanner);
                    }
                    if (userIdStr != null) {
                        notification.setUserId(Long.parseLong(userIdStr));
                    }
                    if (msg != null) {
                        notification.setMessage(msg);
                    }
                    if (notificationIdStr != null) {
                        notification.setNotificationId(Long.parseLong(notificationIdStr));
                    }
                    if (typeIdStr != null) {
                        notification.setTypeId(Integer.parseInt(typeIdStr));
                    }
                    if (generationType != null) {
                        notification.setGenerationType(Integer.parseInt(generationType));
                    }

                    //Send a notification
                    NotificationService.issueNotification(this, notification);
                }
            }
        }
    }

}
