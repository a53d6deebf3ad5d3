/*
 * Push helpers that work alongside notification rendering: starting OneSignal, handling a tap on a
 * posted notification, and keeping one cached message in AppSettings under a single key.
 * NotificationHelper.bindClickIntent calls cacheMessage for links outside the app; cacheMessage
 * downloads the getSubtitle() image into the files directory and stores a PushMessage as JSON.
 * readCachedRecord reads that JSON back, and isPushEnabled requires both it and a remote config
 * switch.
 */
package com.teltator.explorer.clean.files.manager.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.onesignal.OneSignal;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.push.model.PushMessage;
import com.teltator.explorer.clean.files.manager.push.model.PushNotification;
import com.teltator.explorer.clean.files.manager.utils.JsonUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import java.io.File;
import java.util.HashMap;

public class PushUtils {
    private static final String CHANNEL_ID = StringDecoder.decode("");

    public static void handleNotificationOpened(Context context, Intent intent) {
        // A null intent gives 0 and a missing extra gives -1, and neither passes the positive
        // check, so nothing is cancelled.
        final int notificationId = (intent != null) ? intent.getIntExtra(StringDecoder.decode(""), -1) : 0;
        if (notificationId > 0) {
            NotificationManagerCompat.from(context).cancel(notificationId);
        }
        // With a null intent the content id is empty, so no event is logged. When the type extra
        // is absent, the type defaults to 1.
        final String contentId = (intent != null) ? intent.getStringExtra(StringDecoder.decode("")) : "";
        final int type = (intent != null) ? intent.getIntExtra(StringDecoder.decode(""), 1) : 1;
        if (!TextUtils.isEmpty(contentId)) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decode(""), contentId);
            params.put(StringDecoder.decode(""), type);
            EventTracker.logEvent(StringDecoder.decode(""), params);
        }
    }

    /**
     * Returns null when the stored string is missing or cannot be parsed, because the exception is
     * swallowed.
     */
    public static PushMessage readCachedRecord() {
        PushMessage record = null;
        try {
            record = JsonUtils.fromJson(AppSettings.getInstance().getString(StringDecoder.decode("")), PushMessage.class);
        }
        catch (Exception ex) {}
        return record;
    }

    public static final void initOneSignal(Application app) {
        OneSignal.initWithContext(app);
        OneSignal.setAppId(PushUtils.CHANNEL_ID);
    }

    /**
     * Returns false both when the file under the app files directory is absent and when building
     * the path throws.
     */
    public static boolean hasCachedFile(Context context) {
        try {
            final File target = new File(context.getFilesDir().getAbsolutePath() + StringDecoder.decode(""));
            return target.exists();
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns true only when the remote switch, which defaults to true if unset, is on and a
     * cached record parses.
     */
    public static boolean isPushEnabled() {
        boolean enabled = false;
        try {
            final boolean switchOn = ConfigManager.getBooleanOrDefault(StringDecoder.decode(""), true);
            final PushMessage record = readCachedRecord();
            if (switchOn && record != null) {
                enabled = true;
            }
        }
        catch (Exception ex) {}
        return enabled;
    }

    /**
     * The icon directory is created if missing, and any old icon file is deleted before the
     * download. The stored icon path is the download path only when hasCachedFile reports true,
     * and is empty otherwise. Any exception stops the method before anything is stored.
     */
    public static void cacheMessage(Context context, PushNotification notification) {
        try {
            final File filesDir = context.getFilesDir();
            final String iconPath = filesDir.getAbsolutePath() + StringDecoder.decode("");
            final File iconDir = new File(iconPath);
            if (!iconDir.exists()) {
                iconDir.mkdir();
            }
            final String iconFilePath = iconPath + StringDecoder.decode("");
            final File iconFile = new File(iconFilePath);
            if (iconFile.exists()) {
                iconFile.delete();
            }
            BitmapLoader.downloadFile(notification.getSubtitle(), iconFilePath);
            final String resolvedIconPath = hasCachedFile(context) ? iconFilePath : "";
            final PushMessage message = new PushMessage(notification.getChannelId(), notification.getSound(), notification.getSubtitle(), resolvedIconPath, notification.getMessage());
            final String json = JsonUtils.toJson(message);
            AppSettings.getInstance().setString(StringDecoder.decode(""), json);
        }
        catch (Exception ex) {}
    }
}
