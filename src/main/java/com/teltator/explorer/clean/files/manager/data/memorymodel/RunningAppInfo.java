/*
 * Describes one running app for memory cleaning: its process ids, uid, process name, label, memory
 * size, icon and ApplicationInfo. New entries start selected and killable. compareTo sorts them by
 * memory size, largest first, and loadIcon draws the icon into an ImageView with Glide.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.Arrays;

public class RunningAppInfo extends BaseJunkInfo implements Comparable<RunningAppInfo> {
    public int memorySize;
    public int[] pids;
    public int uid;
    public String processName;
    public String appName;
    public ApplicationInfo appInfo;
    public Drawable appIcon;
    public boolean killable;

    /**
     * Sets selected to true, so new entries start selected, unlike the BaseJunkInfo default.
     */
    public RunningAppInfo(int[] pids, int uid, String processName, String appName, int memorySize, Drawable icon, ApplicationInfo appInfo) {
        this.pids = pids;
        this.uid = uid;
        this.processName = processName;
        this.appName = appName;
        this.memorySize = memorySize;
        this.appIcon = icon;
        this.killable = true;
        this.appInfo = appInfo;
        this.setSelected(true);
    }

    @Override
    public int compareTo(RunningAppInfo app) {
        // Gives descending order by memory size: comparing 300 with 100 returns -1, so sorting
        // [100, 300, 200] yields [300, 200, 100]. Equal sizes return 0.
        return (this.memorySize < app.memorySize ? 1 : (this.memorySize == app.memorySize ? 0 : -1));
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void loadIcon(ImageView toView) {
        // Returns without loading when there is no view, no app info or no context; appInfo is
        // required even though the image itself comes from appIcon.
        if (toView == null || appInfo == null || toView.getContext() == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, so older devices skip this check. Glide rejects
            // a load started for a destroyed Activity, hence the early return.
            if (toView.getContext() instanceof Activity && ((Activity) toView.getContext()).isDestroyed())
                return;
        }

        // Loads the in-memory Drawable with disk caching turned off, since there is no file behind
        // it to cache.
        com.bumptech.glide.Glide.with(toView.getContext()).as(Drawable.class)
                .diskCacheStrategy(DiskCacheStrategy.NONE).load(appIcon).into(toView);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();


        // Builds a one-line debug string with labels from StringDecoder; Arrays.toString prints
        // pids as, for example, [1234, 1240], or as null when pids is null.
        sb.append(StringDecoder.decode("")).append(Arrays.toString(pids)).append(StringDecoder.decode("")).append(uid).append(StringDecoder.decode("")).
                append(processName).append("").append(StringDecoder.decode("")).append(appName).append("").append(StringDecoder.decode("")).append(memorySize).
                append(StringDecoder.decode("")).append(killable).append(StringDecoder.decode("")).append(appInfo).append("");

        return sb.toString();
    }

    public static final Creator<RunningAppInfo> CREATOR = new Creator<RunningAppInfo>() {
        @Override
        public RunningAppInfo createFromParcel(Parcel source) {
            return new RunningAppInfo(source);
        }

        @Override
        public RunningAppInfo[] newArray(int size) {
            return new RunningAppInfo[size];
        }
    };

    private RunningAppInfo(Parcel source) {
    }
}
