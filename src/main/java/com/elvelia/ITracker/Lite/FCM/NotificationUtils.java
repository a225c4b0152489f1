package com.elvelia.ITracker.Lite.FCM;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers for push messages.
 */
public class NotificationUtils {

    /**
     * Cancels every notification this app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll reaches only the notifications posted by this app, so other apps'
        // notifications stay.
        notificationManager.cancelAll();
    }
}
