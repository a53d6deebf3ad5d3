package com.manager.file.uinew.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its position in the installed-package list (the default order), package
 * name, label, icon, APK size in bytes and first install time in milliseconds.
 */
public class ListAppBean {
    private int index;
    private String packageName;
    private String appName;
    private Drawable icon;
    private long size;
    private long installTime;

    public ListAppBean(int index, String packageName, String appName, Drawable icon, long size, long installTime) {
        this.index = index;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.size = size;
        this.installTime = installTime;
    }

    public int getIndex() {
        return index;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public long getInstallTime() {
        return installTime;
    }
}
