/*
 * Turns a received OneSignal notification into a custom RemoteViews notification and posts it.
 * handleReceived reads the JSON in getGroupMessage() and several notification fields into a
 * PushNotification, completes the event with null, logs an event, then calls showNotification.
 * showNotification registers the channel, stores a new random id in the shared static
 * notificationId and posts what buildNotification returns. buildNotification picks one of four
 * view builders by getBadge(); each builder takes its layout from getLayoutRes and binds the click
 * through bindClickIntent. bindClickIntent reads notificationId, so the id must be assigned before
 * the notification is built.
 */
package com.teltator.explorer.clean.files.manager.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import butterknife.R;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.push.activity.OSCleanActivity;
import com.teltator.explorer.clean.files.manager.push.model.PushNotification;
import com.teltator.explorer.clean.files.manager.push.model.TextPair;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 通知构建与展示 — 完整的通知构建流程
 * Notification builder and display — complete notification creation pipeline
 *
 * 职责：自定义 RemoteViews 布局渲染、通知渠道管理、点击意图绑定
 * Responsibilities: render custom RemoteViews layout, manage notification channels, bind click intents
 */
public class NotificationHelper {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Extra keys that buildClickIntents writes into the OSCleanActivity intent.
     */
    public static final String EXTRA_NOTIFICATION_ID = StringDecoder.decode("");
    public static final String EXTRA_CONTENT_ID = StringDecoder.decode("");
    public static final String EXTRA_TYPE = StringDecoder.decode("");
    /**
     * Id of the notification being built or last posted. showNotification sets it before calling
     * buildNotification, so each click intent carries the id its own notification is posted under.
     */
    private static int notificationId;

    static {
        NotificationHelper.notificationId = 9527;
    }

    /**
     * The two intents go to PendingIntent.getActivities, which opens the last intent on top.
     * OSCleanActivity is therefore shown above the app's launch activity and gets the notification
     * id, getId() and getBadge() as extras.
     */
    private static Intent[] buildClickIntents(Context context, Intent appLaunchIntent, PushNotification notification) {
        final Intent cleanIntent = new Intent(context, OSCleanActivity.class);
        cleanIntent.putExtra(EXTRA_NOTIFICATION_ID, NotificationHelper.notificationId);
        cleanIntent.putExtra(EXTRA_CONTENT_ID, notification.getId());
        cleanIntent.putExtra(EXTRA_TYPE, notification.getBadge());
        return new Intent[]{appLaunchIntent, cleanIntent};
    }

    /**
     * The manager passed in is looked up again only when it is null. On API 26 and above the
     * channel is created on every call, with high importance, lights off, badge on and no sound.
     */
    private static NotificationManager ensureChannel(Context context, NotificationManager mgr) {
        if (mgr == null) {
            mgr = (NotificationManager)context.getSystemService(StringDecoder.decode(""));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(StringDecoder.decode(""), StringDecoder.decode(""), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setShowBadge(true);
            channel.setSound(null, null);
            mgr.createNotificationChannel(channel);
        }
        return mgr;
    }

    // Picks the layout for the notification type, device and API level
    private static int getLayoutRes(Context context, PushNotification notification) {
        // isNewStyleSupported returns false only on some API 28–30 devices, and that choice
        // selects the old-style layout below.
        final boolean newStyle = isNewStyleSupported(context);
        Log.e(TAG, StringDecoder.decode("") + notification.getBadge());
        int layoutRes = 0;
        // Each type from 1 to 5 has three layouts: one when newStyle is false, and otherwise one
        // for API 31+ and one for lower levels. For example, type 2 with newStyle on API 33 gives
        // 2131558865, and on API 30 gives 2131558866. Any other type, including 0 when the JSON
        // lacks it, gets 2131558862, the same layout as type 1 new-style on API 31+.
        switch (notification.getBadge()) {
            default: {
                layoutRes = 2131558862;
                break;
            }
            case 1: {
                layoutRes = (newStyle ? ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 2131558862 : 2131558863) : 2131558861);
                break;
            }
            case 2: {
                layoutRes = (newStyle ? ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 2131558865 : 2131558866) : 2131558864);
                break;
            }
            case 3: {
                layoutRes = (newStyle ? ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 2131558868 : 2131558869) : 2131558867);
                break;
            }
            case 4: {
                layoutRes = (newStyle ? ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 2131558871 : 2131558872) : 2131558870);
                break;
            }
            case 5: {
                layoutRes = (newStyle ? ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 2131558874 : 2131558875) : 2131558873);
                break;
            }
        }
        return layoutRes;
    }

    /**
     * Used for types 4 and 5. It sets a background from getSubtitle(), getChannelId() as title
     * text and getSound() as content text. The three tinted icons are set only when isLarge is
     * true. An exception inside the try still returns the partly filled views, and because
     * bindClickIntent runs last, those views may have no click intent.
     */
    private static RemoteViews buildCountdownViews(Context context, PushNotification notification, boolean isLarge) {
        final int layoutRes = getLayoutRes(context, notification);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), layoutRes);
        try {
            final String title = notification.getChannelId();
            final String desc = notification.getSound();
            final Bitmap bg = BitmapLoader.loadBitmapOrDefault(context, notification.getSubtitle(), layoutRes);
            rv.setImageViewBitmap(2131362538, bg);
            rv.setTextViewText(R.id.title, title);
            rv.setTextViewText(sg.bigo.ads.R.id.content, desc);
            if (isLarge) {
                rv.setImageViewBitmap(2131364046, BitmapLoader.tintDrawable(context, 2131231406, StringDecoder.decode("")));
                rv.setImageViewBitmap(2131363096, BitmapLoader.tintDrawable(context, 2131231405, StringDecoder.decode("")));
                rv.setImageViewBitmap(2131362463, BitmapLoader.tintDrawable(context, 2131231404, StringDecoder.decode("")));
            }
            // nextInt(4000) returns 0–3999, so base runs from 4000 to 7999 and all three numbers
            // stay positive. For example, base 5000 shows 5000, 3766 and 2655, and the lowest
            // base, 4000, shows 4000, 2766 and 1655.
            final int base = new Random().nextInt(4000) + 4000;
            rv.setTextViewText(2131364047, "" + base);
            rv.setTextViewText(2131363097, "" + (base - 1234));
            rv.setTextViewText(2131362464, "" + (base - 2345));
            bindClickIntent(context, notification, rv);
        }
        catch (Exception ex) {}
        return rv;
    }

    /**
     * Used for type 1 and any unknown type. The primary action's second value tints the button
     * drawable and its first value becomes the button text. When the notification comes from
     * handleReceived, getPrimaryAction() is never null, because missing action JSON becomes an
     * empty object.
     */
    private static RemoteViews buildSingleImageViews(Context context, PushNotification notification) {
        final int layoutRes = getLayoutRes(context, notification);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), layoutRes);
        try {
            final String iconColor = notification.getPrimaryAction().getSecond();
            final String title = notification.getChannelId();
            final String desc = notification.getSound();
            final String buttonText = notification.getPrimaryAction().getFirst();
            final Bitmap bg = BitmapLoader.loadBitmapOrDefault(context, notification.getSubtitle(), layoutRes);
            rv.setImageViewBitmap(2131362538, bg);
            rv.setTextViewText(R.id.title, title);
            rv.setTextViewText(sg.bigo.ads.R.id.content, desc);
            rv.setTextViewText(2131362134, buttonText);
            rv.setImageViewBitmap(com.applovin.mediation.adapters.facebook.R.id.button, BitmapLoader.tintDrawable(context, 2131231435, iconColor));
            bindClickIntent(context, notification, rv);
        }
        catch (Exception ex) {}
        return rv;
    }

    /**
     * Loads two images, from getSubtitle() and getSecondaryImage(), each with layoutRes passed as
     * the fallback argument. Unlike the single-image layout, it sets no content text.
     */
    private static RemoteViews buildTwoImageViews(Context context, PushNotification notification) {
        final int layoutRes = getLayoutRes(context, notification);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), layoutRes);
        try {
            final String iconColor = notification.getPrimaryAction().getSecond();
            final String title = notification.getChannelId();
            final String buttonText = notification.getPrimaryAction().getFirst();
            final Bitmap bg1 = BitmapLoader.loadBitmapOrDefault(context, notification.getSubtitle(), layoutRes);
            final Bitmap bg2 = BitmapLoader.loadBitmapOrDefault(context, notification.getSecondaryImage(), layoutRes);
            rv.setImageViewBitmap(2131362538, bg1);
            rv.setImageViewBitmap(2131361964, bg2);
            rv.setTextViewText(R.id.title, title);
            rv.setTextViewText(2131362134, buttonText);
            rv.setImageViewBitmap(com.applovin.mediation.adapters.facebook.R.id.button, BitmapLoader.tintDrawable(context, 2131231433, iconColor));
            bindClickIntent(context, notification, rv);
        }
        catch (Exception ex) {}
        return rv;
    }

    /**
     * Both action icons use the same drawable, tinted separately with the primary and secondary
     * second values. getSecondaryImage() fills its own view instead of a second background.
     */
    private static RemoteViews buildThreeImageViews(Context context, PushNotification notification) {
        final int layoutRes = getLayoutRes(context, notification);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), layoutRes);
        try {
            final String primaryIconColor = notification.getPrimaryAction().getSecond();
            final String secondaryIconColor = notification.getSecondaryAction().getSecond();
            final String title = notification.getChannelId();
            final String primaryButtonText = notification.getPrimaryAction().getFirst();
            final String secondaryButtonText = notification.getSecondaryAction().getFirst();
            final Bitmap bg1 = BitmapLoader.loadBitmapOrDefault(context, notification.getSubtitle(), layoutRes);
            rv.setImageViewBitmap(2131362538, bg1);
            rv.setTextViewText(R.id.title, title);
            rv.setImageViewBitmap(2131362105, BitmapLoader.tintDrawable(context, 2131231434, primaryIconColor));
            rv.setImageViewBitmap(2131362106, BitmapLoader.tintDrawable(context, 2131231434, secondaryIconColor));
            rv.setTextViewText(2131362125, primaryButtonText);
            rv.setTextViewText(2131362126, secondaryButtonText);
            rv.setImageViewBitmap(2131362657, BitmapLoader.loadBitmapOrDefault(context, notification.getSecondaryImage(), layoutRes));
            bindClickIntent(context, notification, rv);
        }
        catch (Exception ex) {}
        return rv;
    }

    private static Notification buildNotification(Context context, PushNotification notification) {
        PendingIntent.getActivity(context, new Random().nextInt(9999), new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final RemoteViews rv = buildRemoteViews(context, notification);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, StringDecoder.decode("")).setGroup(StringDecoder.decode("")).setGroupSummary(true).setSmallIcon(2131689513).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true);
        // On API 31 and above, the same views are used as the collapsed, expanded and heads-up
        // content under DecoratedCustomViewStyle. Older releases set only the legacy content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomContentView(rv).setCustomBigContentView(rv).setCustomHeadsUpContentView(rv).setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        else {
            builder.setContent(rv);
        }
        return builder.build();
    }

    /**
     * Chooses the builder by getBadge(). The default case and type 1 share the single-image
     * builder. Types 4 and 5 share the countdown builder and differ only in whether the three
     * tinted icons are drawn.
     */
    private static RemoteViews buildRemoteViews(Context context, PushNotification notification) {
        RemoteViews views = null;
        switch (notification.getBadge()) {
            default: {
                views = buildSingleImageViews(context, notification);
                break;
            }
            case 1: {
                views = buildSingleImageViews(context, notification);
                break;
            }
            case 2: {
                views = buildTwoImageViews(context, notification);
                break;
            }
            case 3: {
                views = buildThreeImageViews(context, notification);
                break;
            }
            case 4: {
                views = buildCountdownViews(context, notification, true);
                break;
            }
            case 5: {
                views = buildCountdownViews(context, notification, false);
                break;
            }
        }
        return views;
    }

    /**
     * The click opens the app's launch intent. When getMessage() is non-empty, it also sets that
     * message as the intent's data, or sets an in-app replacement for a link outside the app.
     */
    private static void bindClickIntent(Context context, PushNotification notification, RemoteViews rv) {
        String notificationUrl = notification.getMessage();
        final Intent appLaunchIntent = new Intent();
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (!TextUtils.isEmpty(notificationUrl)) {
            // Links outside this app are cached and replaced by an in-app link
            if (!notificationUrl.contains(StringDecoder.decode("") + context.getPackageName())) {
                PushUtils.cacheMessage(context, notification);
                notificationUrl = StringDecoder.decode("") + context.getPackageName() + StringDecoder.decode("") + StringDecoder.decode("");
            }
            launchIntent.setData(Uri.parse(notificationUrl));
        }
        // Only view 2131363074 gets the click intent. Every notification uses request code 6 with
        // FLAG_UPDATE_CURRENT, so when two notifications' intents differ only in extras, the later
        // extras replace the earlier ones.
        rv.setOnClickPendingIntent(2131363074, PendingIntent.getActivities(context, 6, buildClickIntents(context, launchIntent, notification), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * When getGroupMessage() is empty, a decoded default string is parsed instead. Keys missing
     * from the JSON give empty strings, 0 for the type (the default layout) and empty action
     * pairs. Any exception, such as invalid JSON, is logged and ends the method before
     * event.complete is called and before anything is shown.
     */
    public static void handleReceived(Context context, OSNotificationReceivedEvent event) {
        try {
            final OSNotification notification = event.getNotification();
            Log.d(NotificationHelper.TAG, StringDecoder.decode("") + notification.getCollapseId() + StringDecoder.decode("") + notification.getLargeIcon() + StringDecoder.decode("") + notification.getSound() + StringDecoder.decode("") + notification.getGroupMessage() + StringDecoder.decode("") + notification.getTitle() + StringDecoder.decode("") + notification.getGroupedNotifications() + StringDecoder.decode("") + notification.getLaunchURL() + StringDecoder.decode("") + notification.getPriority());
            final String jsonData = notification.getGroupMessage();
            final String formattedJsonData = TextUtils.isEmpty(jsonData) ? StringDecoder.decode("") : jsonData;
            Log.d(NotificationHelper.TAG, StringDecoder.decode("") + notification.getCollapseId() + StringDecoder.decode("") + notification.getLargeIcon() + StringDecoder.decode("") + notification.getSound() + StringDecoder.decode("") + notification.getGroupMessage() + StringDecoder.decode("") + notification.getTitle() + StringDecoder.decode("") + notification.getGroupedNotifications() + StringDecoder.decode("") + notification.getLaunchURL() + StringDecoder.decode("") + notification.getPriority());
            final JSONObject json = new JSONObject(formattedJsonData);
            final String channelId = json.optString(StringDecoder.decode(""));
            final String sound = json.optString(StringDecoder.decode(""));
            int badge = json.optInt(StringDecoder.decode(""));
            JSONObject primaryActionJson = json.optJSONObject(StringDecoder.decode(""));
            if (primaryActionJson == null) primaryActionJson = new JSONObject();
            final String primaryText = primaryActionJson.optString(StringDecoder.decode(""));
            final String primaryColor = primaryActionJson.optString(StringDecoder.decode(""));
            final TextPair primaryAction = new TextPair(primaryText, primaryColor);
            JSONObject secondaryActionJson = json.optJSONObject(StringDecoder.decode(""));
            if (secondaryActionJson == null) secondaryActionJson = new JSONObject();
            final String secondaryText = secondaryActionJson.optString(StringDecoder.decode(""));
            final String secondaryColor = secondaryActionJson.optString(StringDecoder.decode(""));
            final TextPair secondaryAction = new TextPair(secondaryText, secondaryColor);
            // Fields are mapped as follows: getLargeIcon() becomes the id, getCollapseId() becomes
            // the subtitle (later passed to BitmapLoader as the image source), and getLaunchURL()
            // becomes the message (later used as the click data).
            final String id = notification.getLargeIcon();
            final String subtitle = notification.getCollapseId();
            final String message = notification.getLaunchURL();
            final String bigPicture = notification.getBigPicture();
            final int priority = notification.getPriority();
            final PushNotification pushNotification = new PushNotification(id, badge, channelId, sound, bigPicture, subtitle, primaryAction, secondaryAction, message, priority);
            // Suppresses the default OneSignal notification; a custom one is shown instead
            event.complete(null);
            // The event is logged before showNotification runs, so it is recorded even when
            // posting fails silently.
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), bigPicture);
            params.put(StringDecoder.decode(""), badge);
            EventTracker.logEvent(StringDecoder.decode(""), params);
            showNotification(context, pushNotification);
        }
        catch (Exception e) {
            Log.e(TAG, StringDecoder.decode("") + e.getMessage());
        }
    }

    /**
     * Each call draws an id from 3000 to 5999, so successive notifications usually appear side by
     * side. Two calls that draw the same id replace each other. Exceptions are swallowed, so a
     * failed post is not reported.
     */
    public static void showNotification(Context context, PushNotification notification) {
        try {
            final NotificationManager notificationManager = ensureChannel(context, (NotificationManager)context.getSystemService(StringDecoder.decode("")));
            NotificationHelper.notificationId = new Random().nextInt(3000) + 3000;
            notificationManager.notify(NotificationHelper.notificationId, buildNotification(context, notification));
        }
        catch (Exception ex) {}
    }

    /**
     * Returns false only when DeviceUtils.isDeviceCompatible fails and the API level is 28–30. For
     * example, an incompatible device on API 29 gets false and the old layouts, while one on API
     * 27 or 31 gets true.
     */
    private static boolean isNewStyleSupported(Context context) {
        if (!DeviceUtils.isDeviceCompatible(context)) {
            final int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.S && sdk >= Build.VERSION_CODES.P) {
                return false;
            }
        }
        return true;
    }
}
