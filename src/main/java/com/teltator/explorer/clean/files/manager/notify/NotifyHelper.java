/*
 * Builds and posts custom-layout notifications from a NotifyParams value. showNotification gives
 * the params a random id, then builds the RemoteViews in createRemoteViews, which gets its content
 * PendingIntent from createContentIntent. When a preference check passes, it also prepares a
 * full-screen intent carrying the params as a Bundle. It hands everything to
 * NotificationHelper.show, then logs the params and records an event keyed by the tag. The id must
 * be set before the views are built, because every PendingIntent made here reads it as an extra,
 * and the content intent also uses it as its request code.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.teltator.explorer.clean.files.manager.AppPrefs;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

import java.util.HashMap;
import java.util.Random;

public class NotifyHelper {
    /**
     * Static map shared by all calls; showNotification writes false under lastNotifyId before each
     * post.
     */
    public static HashMap<Integer, Boolean> notifyFlags = new HashMap<>();
    /**
     * Starts at -1; the code shown here only reads it, as the key for notifyFlags.
     */
    public static int lastNotifyId = -1;

    /**
     * The request code is the notification id, so with FLAG_UPDATE_CURRENT a later notification
     * reusing the same id rewrites the extras of the earlier content intent rather than creating a
     * second one.
     */
    private static PendingIntent createContentIntent(Context context, final NotifyParams notifyParams) {
        
        Intent target = new Intent(context, SplashActivity.class);
        target.putExtra(StringDecoder.decode(""),
                notifyParams.action);
        target.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        target.putExtra(StringDecoder.decode(""),
                notifyParams.notifyId);

        if (DeviceUtils.needsSimpleNotify(context)) {
            // Simple-notify devices get a single activity launch with no cancel step.
            return PendingIntent.getActivity(context, notifyParams.notifyId, target, PendingIntent.FLAG_IMMUTABLE
                    | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Opens the target together with the activity that cancels the notification
            Intent baseIntent = new Intent(context, ScNotifyCancelAct.class);
            baseIntent.putExtra(StringDecoder.decode(""), true);
            baseIntent.putExtra(StringDecoder.decode(""),
                    notifyParams.notifyId);
            baseIntent.putExtra(StringDecoder.decode(""), notifyParams.tag);
            // With getActivities the last intent in the array ends on top, so the cancel activity
            // sits above SplashActivity in the new stack.
            return PendingIntent.getActivities(context, notifyParams.notifyId, new Intent[]{target, baseIntent},
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * The layout is chosen in three steps, and the last match wins: params.layoutId, then
     * view_notify_bottom on API 31+ or below API 28, then view_notify_xm on simple-notify devices.
     * For example, API 30 without simple notify keeps layoutId, API 33 gets the bottom layout, and
     * a simple-notify device on any API gets the xm layout.
     */
    private static RemoteViews createRemoteViews(Context context, final NotifyParams notifyParams) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                notifyParams.layoutId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notify_bottom);
        }
        if (DeviceUtils.needsSimpleNotify(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notify_xm);
        }
        PendingIntent pendingIntent = createContentIntent(context, notifyParams);
        // The button and the content area share one PendingIntent, so tapping either opens the
        // same flow.
        remoteViews.setOnClickPendingIntent(R.id.btn, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.contentLL, pendingIntent);
        remoteViews.setImageViewResource(R.id.appImg, notifyParams.iconRes);
        remoteViews.setImageViewResource(R.id.badgeImg, notifyParams.badgeRes);
        remoteViews.setTextViewText(R.id.title, notifyParams.title);
        remoteViews.setTextViewText(R.id.summary, notifyParams.text);
        remoteViews.setTextViewText(R.id.btn, notifyParams.buttonText);
        // A value of 0 means "not set", and the layout's own extraIcon image is left as is.
        if (notifyParams.extraIconRes > 0) {
            remoteViews.setImageViewResource(R.id.extraIcon, notifyParams.extraIconRes);
        }

        // The cancel icon gets its own intent to the cancel activity, carrying the id and tag so
        // it can identify which notification to dismiss.
        Intent baseIntent = new Intent(context, ScNotifyCancelAct.class);
        baseIntent.putExtra(StringDecoder.decode(""), true);
        baseIntent.putExtra(StringDecoder.decode(""),
                notifyParams.notifyId);
        baseIntent.putExtra(StringDecoder.decode(""), notifyParams.tag);
        // The request code comes from the clock cast to int. Cancel intents built at different
        // milliseconds therefore stay separate PendingIntents, instead of FLAG_UPDATE_CURRENT
        // rewriting an earlier notification's id and tag extras.
        PendingIntent clickIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), baseIntent, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.cancelIcon, clickIntent);

        return remoteViews;
    }

    public static void showNotification(Context context, final NotifyParams notifyParams) {
        // The id is in the range 0 to 9999 and replaces any id the caller set on the params.
        int notifyId = new Random().nextInt(10000);
        notifyParams.setNotifyId(notifyId);
        notifyFlags.put(lastNotifyId, false);

        // Any exception while building or posting is printed and swallowed, so the log line and
        // the event below still run even if nothing was shown.
        try {
            RemoteViews contentRemoteViews = createRemoteViews(context, notifyParams);

            Intent fullScreenIntent = null;
            // Without a matching preference, fullScreenIntent stays null and
            // NotificationHelper.show receives null.
            if (AppPrefs.hasMatchingValue(context)) {
                fullScreenIntent = new Intent(context, ScNotifyAlertAct.class);
                // The whole params object travels as a Bundle, so the receiving activity can
                // rebuild it with NotifyParams.fromBundle.
                fullScreenIntent.putExtra(StringDecoder.decode(
                        ""), notifyParams.toBundle());
                // NEW_TASK is required to start an activity from outside an activity task.
                // SINGLE_TOP makes an instance already on top receive onNewIntent instead of a
                // second copy being started.
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // This request code is drawn independently of notifyId, so the two numbers usually
            // differ.
            int requestCode = new Random().nextInt(10000);
            NotificationHelper.show(context, requestCode, fullScreenIntent, notifyParams.notifyId,
                    contentRemoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(StringDecoder.decode(""), StringDecoder.decode(
                "") + notifyParams);

        String notifyType;
        // TextUtils.isEmpty covers both null and "", and either case falls back to a fixed event
        // value.
        if (!TextUtils.isEmpty(notifyParams.tag)) {
            notifyType = notifyParams.tag;
        } else {
            notifyType = StringDecoder.decode("");
        }

        EventTracker.logEvent(StringDecoder.decode(""), notifyType);
    }

    /**
     * Mutable holder with fluent setters; every setter returns this, so calls chain as in
     * fromBundle.
     */
    public static class NotifyParams {

        public int layoutId;
        public int iconRes;
        public String title;
        public CharSequence text;
        public String buttonText;
        public int badgeRes;
        public int extraIconRes;

        /**
         * summary and alertImageRes are not read by createRemoteViews; they reach the full-screen
         * activity only through toBundle.
         */
        public CharSequence summary;

        public int alertImageRes;
        public String action;
        public int notifyId;
        public String tag;

        public NotifyParams setExtraIconRes(int extraIconRes) {
            this.extraIconRes = extraIconRes;
            return this;
        }

        public NotifyParams setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public NotifyParams setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public NotifyParams setSummary(CharSequence summary) {
            this.summary = summary;
            return this;
        }

        public NotifyParams setAlertImageRes(int alertImageRes) {
            this.alertImageRes = alertImageRes;
            return this;
        }

        public NotifyParams setAction(String action) {
            this.action = action;
            return this;
        }

        public NotifyParams setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public NotifyParams setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * showNotification overwrites this with its random id before any intent is built.
         */
        public NotifyParams setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public NotifyParams setBadgeRes(int badgeRes) {
            this.badgeRes = badgeRes;
            return this;
        }

        public NotifyParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotifyParams setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each field is stored under its own key, and fromBundle must read the same key with the
         * matching type for the round trip to keep the value.
         */
        public Bundle toBundle() {
            Bundle b = new Bundle();
            b.putInt(StringDecoder.decode(""),
                    layoutId);
            b.putInt(StringDecoder.decode(""), iconRes);
            b.putInt(StringDecoder.decode(""),
                    badgeRes);
            b.putString(StringDecoder.decode(""), title);
            b.putCharSequence(StringDecoder.decode(""), text);
            b.putCharSequence(StringDecoder.decode(
                    ""), summary);
            b.putInt(StringDecoder.decode(""), alertImageRes);
            b.putString(StringDecoder.decode(""),
                    buttonText);
            b.putInt(StringDecoder.decode(""),
                    extraIconRes);
            b.putString(StringDecoder.decode(""), action);
            b.putInt(StringDecoder.decode(""),
                    notifyId);
            b.putString(StringDecoder.decode(""), tag);

            return b;
        }

        /**
         * A null Bundle gives null. Missing keys and null values fall back to 0 or "", so a params
         * object whose tag was null comes back with tag "".
         */
        public static NotifyParams fromBundle(Bundle b) {
            if (b == null) {
                return null;
            }

            return new NotifyParams()
                    .setLayoutId(b.getInt(StringDecoder.decode(
                            ""), 0))
                    .setIconRes(b.getInt(StringDecoder.decode(
                            ""), 0))
                    .setBadgeRes(b.getInt(StringDecoder.decode(""), 0))
                    .setTitle(b.getString(StringDecoder.decode(""), ""))
                    .setText(b.getCharSequence(StringDecoder.decode(""), ""))
                    .setSummary(b.getCharSequence(StringDecoder.decode(""), ""))
                    .setAlertImageRes(b.getInt(StringDecoder.decode(""), 0))
                    .setButtonText(b.getString(StringDecoder.decode(""), ""))
                    .setExtraIconRes(b.getInt(StringDecoder.decode(""), 0))
                    .setAction(b.getString(StringDecoder.decode(""), ""))
                    .setNotifyId(b.getInt(StringDecoder.decode(
                            ""), 0))
                    .setTag(b.getString(StringDecoder.decode(""), ""));
        }

        @Override
        public String toString() {
            // String fields other than text and summary are followed by a closing quote character,
            // and the result ends with a closing brace.
            return StringDecoder.decode(
                    "") + layoutId +
                    StringDecoder.decode("") + iconRes +
                    StringDecoder.decode("") + badgeRes +
                    StringDecoder.decode("") + alertImageRes +
                    StringDecoder.decode("") + title + '\'' +
                    StringDecoder.decode("") + text +
                    StringDecoder.decode("") + summary +
                    StringDecoder.decode("") + buttonText + '\'' +
                    StringDecoder.decode("") + extraIconRes +
                    StringDecoder.decode("") + action + '\'' +
                    StringDecoder.decode("") + notifyId +
                    StringDecoder.decode("") + tag + '\'' +
                    '}';
        }
    }
}
