/*
 * with() lazily creates one shared instance under double-checked locking, keeping the application
 * context of the first caller. load() then starts a separate builder chain for each notification.
 */
package com.seltemex.android.library.kwenchnotification.notification;

import android.content.Context;

/**
 * Entry point of the notification builder chain:
 * {@code KwenchNotification.with(context).load().smallIcon(..).title(..).message(..).simple().build()}.
 */
public class KwenchNotification {

    private static KwenchNotification singleton;

    private final Context context;

    private KwenchNotification(Context context) {
        this.context = context;
    }

    public static KwenchNotification with(Context context) {
        if (singleton == null) {
            synchronized (KwenchNotification.class) {
                if (singleton == null) {
                    // The application context is kept rather than the caller's, so the shared
                    // instance doesn't hold an Activity. Contexts passed to later calls are not
                    // used.
                    singleton = new KwenchNotification(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * Starts a new notification.
     */
    public Load load() {
        // A new Load each time keeps the content of one notification from leaking into the next.
        return new Load(context);
    }
}
