/*
 * Builds and posts one notification from the icon, title and text given to the constructor;
 * notify() registers the channel, wraps the intent in a PendingIntent and posts under an id taken
 * from the current time.
 */
package com.syvara.core.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * A local notification with a small icon, a title and a text.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "default";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context mContext;
    private final int mSmallIcon;
    private final String mTitle;
    private final String mContent;

    public NotificationUtils(Context context, int smallIcon, String title, String content) {
        mContext = context;
        mSmallIcon = smallIcon;
        mTitle = title;
        mContent = content;
    }

    /**
     * Shows the notification; tapping it starts the activity of intent. Each call shows a new
     * notification.
     */
    public void notify(Intent intent) {
        if (mContext == null) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels are needed from Android 8.0 on, so the channel is registered before posting on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // The low 31 bits of the clock keep the id non-negative; it is both the notification id
        // and the PendingIntent request code, so each call gets its own notification and its own
        // PendingIntent instead of updating an earlier one, though calls in the same millisecond
        // share an id.
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from Android 6.0; FLAG_UPDATE_CURRENT replaces the extras of a
        // live PendingIntent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mSmallIcon)
                .setContentTitle(mTitle)
                .setContentText(mContent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
