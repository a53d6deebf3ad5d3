/*
 * Describes one app in the notification cleaner's list: its package name, display label, whitelist
 * flag, system-app flag, a title string and the platform ApplicationInfo. Because it extends
 * LitePal's DataSupport, NotificationAppRepository can save, query and update instances as
 * database rows. Because it is Parcelable, instances can be passed in Intents or Bundles. The
 * Parcel constructor and writeToParcel work as a pair and must read and write the fields in the
 * same order.
 */
package com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class NotificationAppInfo extends DataSupport implements Parcelable {
    private long id;
    private String packageName; // 包名
    private String appName; // 应用名称
    /**
     * True when the package is in the whitelist; loadApps sorts such rows ahead of all others.
     */
    private boolean isWhite; // 是否为白名单
    private ApplicationInfo appInfo;
    private boolean isSysApp;
    private String topTitle;

    public NotificationAppInfo() {

    }

    /**
     * NotificationAppRepository.saveApps uses this constructor and fills in the app name
     * afterwards; id stays 0 until it is set.
     */
    public NotificationAppInfo(String packageName, boolean isWhite) {
        this.packageName = packageName;
        this.isWhite = isWhite;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: long, two strings, byte
     * flag, parcelable, byte flag, string. A new field must be added at the same position in both
     * places, or every later field is read from the wrong offset.
     */
    public NotificationAppInfo(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as true.
        isWhite = in.readByte() != 0;
        // ApplicationInfo's own class loader is passed so the nested parcelable can be recreated;
        // a null written on the other side comes back as null.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        isSysApp = in.readByte() != 0;
        topTitle = in.readString();
    }

    public static final Creator<NotificationAppInfo> CREATOR = new Creator<NotificationAppInfo>() {
        @Override
        public NotificationAppInfo createFromParcel(Parcel in) {
            return new NotificationAppInfo(in);
        }

        @Override
        public NotificationAppInfo[] newArray(int size) {
            return new NotificationAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeByte((byte) (isWhite ? 1 : 0));
        dest.writeParcelable(appInfo, flags);
        dest.writeByte((byte) (isSysApp ? 1 : 0));
        dest.writeString(topTitle);
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsWhite(boolean white) {
        isWhite = white;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSysApp(boolean sysApp) {
        isSysApp = sysApp;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

}
