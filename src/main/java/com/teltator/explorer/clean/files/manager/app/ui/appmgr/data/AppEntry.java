package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import java.util.Date;

/**
 * One installed app in the app manager: its label, icon, install date and storage sizes.
 * Sizes are -1 until AppSizeLoader has measured them.
 */
public class AppEntry {
    public final long id;
    public ApplicationInfo appInfo;

    public String label;
    /** shown as the item title */
    public String title;
    /** shown under the title in the info dialog */
    public String detail;
    /** install date, as shown in the list */
    public String date;
    public long installTime;
    /** total size, formatted */
    public String size;
    /** total size as shown in the list, null while unknown */
    public String sizeText;
    /** times the app was launched (read from usage stats) */
    public int usageTime;

    public Drawable icon;
    public boolean iconLoaded;

    public boolean stale;
    public long lastUpdate;

    public long totalSize = -1L;
    public long cacheSize;
    public long codeSize;
    public long dataSize;
    public long externalAppSize;
    public long externalDataSize;
    public long externalCacheSize;
    public long internalSize;
    public long externalSize;
    public String formattedTotal;
    public String formattedInternal;
    public String formattedExternal;

    public AppEntry(Context context, ApplicationInfo appInfo, long id) {
        this.appInfo = appInfo;
        this.id = id;
        this.stale = true;
    }

    public void loadLabel(Context context) {
        if (label != null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        CharSequence loaded = appInfo.loadLabel(pm);
        label = loaded != null ? loaded.toString() : appInfo.packageName;
        title = label;
        detail = appInfo.packageName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, 0);
            installTime = packageInfo.firstInstallTime;
            date = DateFormat.getDateFormat(context).format(new Date(installTime));
        } catch (PackageManager.NameNotFoundException e) {
            date = null;
        }
    }

    public void loadSizes(Context context) {
        if (totalSize < 0) {
            return;
        }
        if (formattedTotal == null) {
            formattedTotal = Formatter.formatFileSize(context, totalSize);
        }
        size = formattedTotal;
        sizeText = formattedTotal;
    }

    /**
     * @return true if the icon was loaded by this call
     */
    public boolean loadIcon(Context context, PackageManager packageManager) {
        if (icon != null && iconLoaded) {
            return false;
        }
        icon = appInfo.loadIcon(packageManager);
        iconLoaded = true;
        return true;
    }

    @Override
    public String toString() {
        return appInfo.packageName + " " + label + " " + formattedTotal;
    }
}
