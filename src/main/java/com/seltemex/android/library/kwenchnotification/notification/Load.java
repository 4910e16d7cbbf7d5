/*
 * Wraps one NotificationCompat.Builder. Each setter writes into it and returns this for chaining.
 * simple() hands that same builder to Simple, whose build() posts the notification.
 */
package com.seltemex.android.library.kwenchnotification.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

/**
 * Collects the content of one notification; simple() turns it into a plain notification.
 */
public class Load {

    private final Context context;
    private final NotificationCompat.Builder builder;

    Load(Context context) {
        this.context = context;
        // Built once per Load, and every setter below changes this one builder.
        this.builder = new NotificationCompat.Builder(context);
    }

    public Load smallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public Load largeIcon(int largeIcon) {
        // Decodes the drawable resource into a Bitmap on each call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load priority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Load click(PendingIntent clickIntent) {
        builder.setContentIntent(clickIntent);
        return this;
    }

    public Simple simple() {
        // Simple gets this same builder, not a copy. Setter calls made on this Load before build()
        // still change the notification.
        return new Simple(context, builder);
    }
}
