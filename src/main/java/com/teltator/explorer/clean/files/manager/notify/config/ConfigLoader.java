/*
 * Builds the default NotifyConfig lazily with double-checked locking on a volatile field and
 * returns that same instance on every call; the context argument is unused.
 */
package com.teltator.explorer.clean.files.manager.notify.config;

import android.content.Context;

/**
 * 提供提示通知的频率规则
 */
public class ConfigLoader {

    private static volatile NotifyConfig config;

    private ConfigLoader() {
    }

    public static NotifyConfig loadConfig(Context context) {
        if (config == null) {
            synchronized (ConfigLoader.class) {
                if (config == null) {
                    config = NotifyConfig.createDefault();
                }
            }
        }
        return config;
    }
}
