/*
 * Replaces a package name used as prompt content with that app's display label, looked up through
 * PackageManager.
 */
package com.teltator.explorer.clean.files.manager.notify.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 提示通知的文字处理
 */
public class NotifyUtils {

    private NotifyUtils() {
    }

    /**
     * 提示内容为已安装应用的包名时换成应用名，否则原样返回
     */
    public static String resolveText(Context context, String content) {
        // A null context or empty content is returned unchanged.
        if (context == null || TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Content that is not an installed package name throws NameNotFoundException and falls
            // through to returning content; an empty label also returns content.
            ApplicationInfo info = pm.getApplicationInfo(content, 0);
            CharSequence label = info.loadLabel(pm);
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return content;
    }
}
