/*
 * Collects clearable notifications from other apps, hands them to the shared NotificationCleaner,
 * and then cancels the originals, so the captured items are kept in one place. Each posted
 * notification passes the cleaner setting, listener access, clearability and package checks before
 * it is added or updated and then removed from the status bar. The service keeps the raw
 * StatusBarNotification objects in pendingNotifications, while NotificationCleaner holds the
 * converted NotificationInfo list. Load, add and removal callbacks from the cleaner all lead to
 * refreshNotification, which rebuilds one ongoing summary notification showing the count and up to
 * four app icons, or cancels it when the list is empty.
 */
package com.teltator.explorer.clean.files.manager.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bytedance.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner.AddListener;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner.LoadListener;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner.RemovalListener;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppRepository;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs API 19 because the listener service and notification extras are used; the system binds it
 * only once the user grants notification access.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class NotificationListener extends NotificationListenerService {

    private static final String TAG = NotificationListener.class.getSimpleName();

    /**
     * Created in onCreate; isPackageAllowed depends on it, so no notification can be handled
     * before onCreate has run.
     */
    private NotificationAppRepository whitelistRepository;
    /**
     * Created lazily, at most once per service instance, on Android O and later, where posting the
     * summary needs a channel.
     */
    private NotificationChannel notificationChannel;

    /**
     * Raw notifications this service has captured, matched by id plus package name;
     * onNotificationPosted also uses this list as its lock.
     */
    private ArrayList<StatusBarNotification> pendingNotifications = new ArrayList<>();
    private Notification mNotification;

    private NotificationManager mNotificationManager;

    /**
     * The listeners are kept in fields so that onDestroy can unregister the exact instances that
     * onCreate registered.
     */
    private LoadListener onLoadedListener = () -> {
        onNotificationsLoaded();
    };

    private AddListener onInfoAddedListener =
            (NotificationInfo info) -> {
                onInfoAdded(info);
            };

    private RemovalListener onInfoRemovedListener =
            (NotificationInfo info) -> {
                onInfoRemoved(info);
            };

    public NotificationListener() {

    }

    /**
     * Records the raw notification, builds a NotificationInfo from it and passes it to the
     * cleaner, whose add callback in turn refreshes the summary.
     */
    private void addNotification(StatusBarNotification statusBarNotification) {
        pendingNotifications.add(statusBarNotification);

        int id = statusBarNotification.getId();
        String packageName = statusBarNotification.getPackageName();

        Bundle extras = statusBarNotification.getNotification().extras;
        String title = extras.getString(StringDecoder.decode(""));

        String body = extras.getString(StringDecoder.decode(""));
        // The body falls back in order: the first extras string, then tickerText, then a second
        // extras string; e.g. an empty first value with ticker "New mail" gives "New mail".
        if (body == null || body.isEmpty()) {
            if (statusBarNotification.getNotification().tickerText != null) {
                body = new StringBuilder(statusBarNotification.getNotification().tickerText).toString();
            }
        }
        if (body == null || body.isEmpty()) {
            body = extras.getString(StringDecoder.decode(""));
        }
        long when = statusBarNotification.getPostTime();

        String tag = statusBarNotification.getTag();

        NotificationInfo notificationInfo = new NotificationInfo(id, packageName, tag, when, title, body);
        // Carries the original tap action along with the copied text, since the original
        // notification is cancelled afterwards.
        notificationInfo.pendingIntent = statusBarNotification.getNotification().contentIntent;

        NotificationCleaner.getInstance(NotificationListener.this).addNotification(notificationInfo);

    }

    /**
     * A notification counts as known if either the raw list or the cleaner's stored list has one
     * with the same id and package; the tag is not compared.
     */
    private boolean isTracked(StatusBarNotification statusBarNotification) {
        for (StatusBarNotification sbn : pendingNotifications) {
            if (sbn.getId() == statusBarNotification.getId()
                    && sbn.getPackageName().equals(statusBarNotification.getPackageName())) {
                return true;
            }
        }
        for (NotificationInfo notificationInfo : NotificationCleaner.getInstance(NotificationListener.this).getNotifications()) {
            if (notificationInfo.getId() == statusBarNotification.getId()
                    && notificationInfo.getTargetPackage().equals(statusBarNotification.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isCleanerEnabled() {
        return AppSettings.getInstance().isNotificationCleanerEnabled();
    }

    private void onNotificationsLoaded() {
        LogHelper.error(TAG, StringDecoder.decode(""));
        refreshNotification();
    }

    private void onInfoAdded(NotificationInfo notificationInfo) {
        LogHelper.error(TAG, StringDecoder.decode(""));
        refreshNotification();
    }

    /**
     * Drops the first raw entry matching the removed info by id and package; the summary is
     * refreshed even when no raw entry matched.
     */
    private void onInfoRemoved(NotificationInfo notificationInfo) {
        StatusBarNotification statusBarNotification = null;
        for (StatusBarNotification sbn : pendingNotifications) {
            if (sbn.getId() == notificationInfo.getId()
                    && sbn.getPackageName().equals(notificationInfo.getTargetPackage())) {
                statusBarNotification = sbn;
                break;
            }
        }
        if (statusBarNotification != null) {
            pendingNotifications.remove(statusBarNotification);
        }
        refreshNotification();
    }

    /**
     * Returns false for this app's own package, so its summary notification is never captured, and
     * for packages the repository marks as whitelisted.
     */
    private boolean isPackageAllowed(String packageName) {
        // own package and whitelisted packages are excluded
        if (getPackageName().equals(packageName)) {
            return false;
        }
        if (whitelistRepository.isPackageWhite(packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the stored raw entry only when one is already in pendingNotifications, keeping the
     * list free of duplicates; unlike addNotification, the body here has no tickerText fallback.
     */
    private void updateNotification(StatusBarNotification statusBarNotification) {
        StatusBarNotification old = null;
        for (StatusBarNotification sbn : pendingNotifications) {
            if (sbn.getId() == statusBarNotification.getId()
                    && sbn.getPackageName().equals(statusBarNotification.getPackageName())) {
                old = sbn;
                break;
            }
        }

        if (old != null) {
            pendingNotifications.remove(old);
            pendingNotifications.add(statusBarNotification);
        }
        int id = statusBarNotification.getId();
        String packageName = statusBarNotification.getPackageName();

        Bundle extras = statusBarNotification.getNotification().extras;
        String title = extras.getString(StringDecoder.decode(""));
        String body = extras.getString(StringDecoder.decode(""));
        long when = statusBarNotification.getPostTime();

        String tag = statusBarNotification.getTag();

        NotificationInfo notificationInfo = new NotificationInfo(id, packageName, tag, when, title, body);
        notificationInfo.pendingIntent = statusBarNotification.getNotification().contentIntent;

        NotificationCleaner.getInstance(NotificationListener.this).updateNotification(notificationInfo);
    }

    /**
     * RemoteViews can take a bitmap, not a Drawable, so the target app's icon is drawn into an
     * ARGB bitmap at its intrinsic size; if the package is gone, a bundled image resource is shown
     * instead.
     */
    private void setAppIcon(RemoteViews contentView, int appIcon, NotificationInfo app) {
        Drawable icon;
        PackageManager pm = getPackageManager();
        try {
            icon = pm.getApplicationIcon(app.getTargetPackage());
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(new Canvas(bitmap));
            contentView.setImageViewBitmap(appIcon, bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            contentView.setImageViewResource(appIcon, 2131689512);
        }
    }

    @SuppressLint("WrongConstant")
    private void refreshNotification() {
        List<NotificationInfo> list = NotificationCleaner.getInstance(NotificationListener.this).getNotifications();
        LogHelper.error(TAG, StringDecoder.decode("") + list.size());
        // With nothing captured, the summary is cancelled by its id and no channel or view is
        // built.
        if (list.size() == 0) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
            }
            mNotificationManager.cancel(4040);
           return;
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        }
        // The channel id is the same number as the notification id, and the builder below refers
        // to that channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager != null && notificationChannel == null) {
                notificationChannel = new NotificationChannel(String.valueOf(4040),
                        StringDecoder.decode(""), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        RemoteViews customView = new RemoteViews(getPackageName(), 2131558818);
        // The text is the count joined to a string resource, e.g. 3 items gives "3" followed by
        // that resource text.
        customView.setTextViewText(R.id.message, list.size() + getString(2131887095));
        // Only icon slots that hold an app are shown and the rest are set to GONE; e.g. two items
        // show icon1 and icon2 and hide icon3 and icon4.
        if (list.size() == 1) {
            setAppIcon(customView, R.id.icon1, list.get(0));
            customView.setViewVisibility(R.id.icon1, View.VISIBLE);
            customView.setViewVisibility(R.id.icon2, View.GONE);
            customView.setViewVisibility(R.id.icon3, View.GONE);
            customView.setViewVisibility(R.id.icon4, View.GONE);
        } else if (list.size() == 2) {
            setAppIcon(customView, R.id.icon1, list.get(0));
            setAppIcon(customView, R.id.icon2, list.get(1));
            customView.setViewVisibility(R.id.icon1, View.VISIBLE);
            customView.setViewVisibility(R.id.icon2, View.VISIBLE);
            customView.setViewVisibility(R.id.icon3, View.GONE);
            customView.setViewVisibility(R.id.icon4, View.GONE);
        } else if (list.size() == 3) {
            setAppIcon(customView, R.id.icon1, list.get(0));
            setAppIcon(customView, R.id.icon2, list.get(1));
            setAppIcon(customView, R.id.icon3, list.get(2));
            customView.setViewVisibility(R.id.icon1, View.VISIBLE);
            customView.setViewVisibility(R.id.icon2, View.VISIBLE);
            customView.setViewVisibility(R.id.icon3, View.VISIBLE);
            customView.setViewVisibility(R.id.icon4, View.GONE);
        } else {
            setAppIcon(customView, R.id.icon1, list.get(0));
            setAppIcon(customView, R.id.icon2, list.get(1));
            setAppIcon(customView, R.id.icon3, list.get(2));
            setAppIcon(customView, R.id.icon4, list.get(3));
            customView.setViewVisibility(R.id.icon1, View.VISIBLE);
            customView.setViewVisibility(R.id.icon2, View.VISIBLE);
            customView.setViewVisibility(R.id.icon3, View.VISIBLE);
            customView.setViewVisibility(R.id.icon4, View.VISIBLE);
        }

        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away. It
        // alerts only once, so later refreshes under the same id stay quiet, and it has no sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(4040))
                .setSmallIcon(2131689523)
                .setContent(customView)
                .setAutoCancel(false)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setWhen(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Long.MAX_VALUE : System.currentTimeMillis());
        // Secret visibility keeps the summary off a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

        // Tapping the summary opens SplashActivity with two extras set.
        Intent naIntent = new Intent(this, SplashActivity.class);
        naIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        naIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each rebuild instead of creating new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 4040, naIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        }
        mNotification = builder.build();
        try {
            // Any failure while posting is swallowed, so a failed refresh leaves the previous
            // summary as it was.
            mNotificationManager.notify(4040, mNotification);
        } catch (Exception e) {
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, StringDecoder.decode(""));
        return super.onBind(intent);
    }

    /**
     * The repository is created before the listeners are registered, and both come before
     * loadNotifications, so the load callback cannot fire before this service is ready to handle
     * it.
     */
    @Override
    public void onCreate() {
        Log.e(TAG, StringDecoder.decode(""));
        super.onCreate();

        whitelistRepository = new NotificationAppRepository(this);

        NotificationCleaner.getInstance(this).addLoadListener(onLoadedListener);
        NotificationCleaner.getInstance(this).addAddListener(onInfoAddedListener);
        NotificationCleaner.getInstance(this).addRemovalListener(onInfoRemovedListener);

        NotificationCleaner.getInstance(this).loadNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instances, so the singleton cleaner keeps no callbacks
        // into a destroyed service.
        NotificationCleaner.getInstance(this).removeLoadListener(onLoadedListener);
        NotificationCleaner.getInstance(this).removeAddListener(onInfoAddedListener);
        NotificationCleaner.getInstance(this).removeRemovalListener(onInfoRemovedListener);
    }

    @Override
    public void onListenerConnected() {
        LogHelper.debug(TAG, StringDecoder.decode(""));
    }


    /**
     * Does nothing unless the cleaner setting is on and listener access is still granted; a null,
     * non-clearable or excluded notification is left untouched in the status bar.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (!isCleanerEnabled()) {
            return;
        }

        if (!NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            return;
        }

        if (statusBarNotification != null) {
            if (!statusBarNotification.isClearable()) {
                return;
            }
            if (!isPackageAllowed(statusBarNotification.getPackageName())) {
                return;
            }

            // The tracked check and the add or update run under one lock, so two posts of the same
            // notification cannot both be treated as new.
            synchronized (pendingNotifications) {
                if (isTracked(statusBarNotification)) {
                    updateNotification(statusBarNotification);
                } else {
                    // just add new notification when there is no track of it
                    addNotification(statusBarNotification);
                }
            }

            // The original is cancelled only after it has been recorded. On Lollipop and later it
            // is cancelled by its key, and on older versions by package, tag and id. A failure is
            // logged and the notification stays visible.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancelNotification(statusBarNotification.getKey());
                } else {
                    cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Only logs clearable removals; the captured copies are not changed when an original
     * disappears.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        if (statusBarNotification.isClearable()) {
            LogHelper.debug(TAG, StringDecoder.decode("") + statusBarNotification.getPackageName());
        }
    }

}
