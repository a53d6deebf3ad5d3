/*
 * Adds a launcher shortcut to an activity alias of this package, at most once, gated by two
 * AppSettings flags. addShortcutIfNeeded marks the attempt as done and then, on Android O and
 * later, asks ShortcutManager to pin a shortcut. On older versions it sends a broadcast carrying
 * the launch intent, label, icon and install flag, built by sendShortcutBroadcast.
 */
package com.teltator.explorer.clean.files.manager.shortcut;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

/**
 * Class for creating shortcuts
 */
public class ShortcutHelper {

    private static final String logTag = StringDecoder.decode("");

    /**
     * A null context is logged and ignored.
     */
    public static void addShortcutIfNeeded(Context context) {
        if (context == null) {
            LogHelper.debug(logTag, StringDecoder.decode(""));
            return;
        }
        AppSettings appSettings = AppSettings.getInstance();
        String activityAliasName = StringDecoder.decode("");
        String appName = context.getResources().getString(R.string.app_name);
        // flagE is set before the request is made and is never cleared here, so only one attempt
        // is made. With flagG true and flagE false, the first call requests the shortcut and every
        // later call does nothing.
        if (appSettings.getFlagG() && !appSettings.isFlagE()) {
            appSettings.setFlagE(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String shortcutId = StringDecoder.decode("");
                requestPinShortcut(context, 2, StringDecoder.decode(""), activityAliasName, shortcutId, R.drawable.ic_font_outline_rounded,
                        appName);

            } else {
                sendShortcutBroadcast(context, appName, activityAliasName, R.drawable.ic_font_outline_rounded, true);
            }
        }
    }

    /**
     * Builds an intent that opens the alias component in a new task, clears activities above it
     * and suppresses the animation. It wraps that intent in a broadcast with the label, the icon
     * resource and shouldInstall. The call returns no result.
     */
    public static void sendShortcutBroadcast(Context context, String appName, String activityAliasName, int iconResource, boolean shouldInstall) {
        Intent shortcutIntent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), activityAliasName);

        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        shortcutIntent.setAction(StringDecoder.decode(""));
        shortcutIntent.setComponent(componentName);

        Intent addIntent = new Intent();
        addIntent.putExtra(StringDecoder.decode(""), shortcutIntent);
        addIntent.putExtra(StringDecoder.decode(""), appName);
        addIntent.putExtra(StringDecoder.decode(""), Intent.ShortcutIconResource.fromContext(context, iconResource));
        addIntent.setAction(StringDecoder.decode(""));
        addIntent.putExtra(StringDecoder.decode(""), shouldInstall);
        context.sendBroadcast(addIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void requestPinShortcut(Context context, int maxPinnedShortcuts, String action, String activityAliasName, String shortcutId, int iconResource, String appName) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(StringDecoder.decode(""));
        // getPinnedShortcuts lists this app's pinned shortcuts; with the limit of 2 passed by
        // addShortcutIfNeeded, two already pinned stop any further request.
        if (shortcutManager.getPinnedShortcuts().size() >= maxPinnedShortcuts) {
            return;
        }
        // Launchers that cannot accept pin requests are skipped silently.
        boolean isPinShortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        if (isPinShortcutSupported) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setComponent(new ComponentName(context.getPackageName(), activityAliasName));
            shortcutIntent.setAction(StringDecoder.decode(""));

            ShortcutInfoCompat shortInfo = new ShortcutInfoCompat.Builder(context, shortcutId)
                    .setIcon(IconCompat.createWithResource(context, iconResource))
                    .setShortLabel(appName).setIntent(shortcutIntent).build();

            // The PendingIntent wraps the intent from createShortcutResultIntent, so the system
            // broadcasts it back to the app once the user accepts the pin.
            ShortcutManagerCompat.requestPinShortcut(context,
                    shortInfo,
                    PendingIntent.getBroadcast(context, 0,
                            ShortcutManagerCompat.createShortcutResultIntent(context, shortInfo),
                            PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        }
    }
    /**
     * Returns false for any argument, including null.
     */
    public static boolean isAllowed(String shortcutConfig) {
        return false;
    }
}
