package com.seltemex.android.library.kwenchnotification.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * A plain notification; build() posts it under this module's tag, so it replaces the one this
 * module posted before and none of the app's own.
 */
public class Simple {

    /**
     * A fixed tag and id mean each build replaces this module's previous notification.
     * Notifications posted under other tags are not touched.
     */
    private static final String NOTIFICATION_TAG = "KwenchNotification";
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final NotificationCompat.Builder builder;

    Simple(Context context, NotificationCompat.Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public void build() {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is built from the builder's state at this moment.
        notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build());
    }
}
