/*
 * Posts and cancels prompt notifications on one high-importance channel. show creates the channel
 * if it is missing and builds a silent, auto-cancelling notification that uses contentView for
 * both its collapsed and expanded layouts. It attaches a full-screen intent when one is given and
 * posts the notification under notifyId. Both show and cancel record in NotifyHelper.notifyFlags
 * whether that id is currently posted.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 发出提示通知：自定义布局，可带全屏提醒
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "prompt_notify";
    private static final String CHANNEL_NAME = "Tips";
    /** 与常驻通知相同的小图标 */
    private static final int SMALL_ICON = 2131231415;

    private NotificationHelper() {
    }

    private static void ensureChannel(Context context) {
        // Channels exist only from Android 8.0; older versions rely on the builder's priority and
        // sound settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created once and never recreated, and Android does not let an app
            // raise importance or re-enable sound on an existing channel, so these settings hold
            // from first creation.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * @param requestCode      全屏提醒 PendingIntent 的请求码
     * @param fullScreenIntent 全屏提醒页，为 null 时只发普通通知
     * @param notifyId         通知 id
     * @param contentView      通知内容
     */
    public static void show(Context context, int requestCode, Intent fullScreenIntent, int notifyId,
                            RemoteViews contentView) {
        ensureChannel(context);
        // PRIORITY_MAX applies only below Android 8.0, where the channel's importance is not used.
        // setOnlyAlertOnce keeps a repost under the same id from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(SMALL_ICON)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentView)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        if (fullScreenIntent != null) {
            // FLAG_UPDATE_CURRENT makes a later show with the same requestCode replace the extras
            // of the earlier PendingIntent; different request codes keep separate intents.
            PendingIntent fullScreen = PendingIntent.getActivity(context, requestCode, fullScreenIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setFullScreenIntent(fullScreen, true);
        }
        try {
            NotificationManagerCompat.from(context).notify(notifyId, builder.build());
            // The flag is set only after notify returns; if posting throws, the flag keeps its
            // previous value.
            NotifyHelper.notifyFlags.put(notifyId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancel(Context context, int notifyId) {
        NotificationManagerCompat.from(context).cancel(notifyId);
        // The id is marked false even if nothing was posted under it.
        NotifyHelper.notifyFlags.put(notifyId, false);
    }
}
