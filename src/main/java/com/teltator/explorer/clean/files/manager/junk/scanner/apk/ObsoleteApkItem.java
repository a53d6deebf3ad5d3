/*
 * Represents one APK file found on storage as a junk item. The constructor records the file path,
 * name and length, and then reads the package name, version code, label and icon from the archive.
 * Last, it selects the item when isInstalled finds the same package installed at an equal or newer
 * version. clean deletes the file, and loadIcon falls back to a default image when the archive
 * gave no icon.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;

import java.io.File;

/**
 * sd 卡上的安装包
 */
public class ObsoleteApkItem extends JunkItem {

    public final String path;
    public String packageName;
    public long versionCode;
    private String label;

    public ObsoleteApkItem(Context context, File apkFile) {
        this.type = JunkType.OBSOLETE_APK;
        this.context = context;
        this.path = apkFile.getAbsolutePath();
        this.label = apkFile.getName();
        this.size = apkFile.length();
        // readArchiveInfo must run before the selection check, because isInstalled needs the
        // packageName and versionCode it fills in.
        readArchiveInfo();
        // 已安装且不比安装包旧的，安装包默认选中
        setSelected(isInstalled());
    }

    private void readArchiveInfo() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        try {
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing the source dirs at the APK lets loadLabel and loadIcon read resources
                // from the uninstalled archive.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                packageName = info.packageName;
                versionCode = info.versionCode;
                CharSequence appLabel = appInfo.loadLabel(pm);
                // An empty label keeps the file name set in the constructor.
                if (appLabel != null && appLabel.length() > 0) {
                    label = appLabel.toString();
                }
                icon = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装包对应的应用是否已安装（且版本不低于安装包）
     */
    public boolean isInstalled() {
        if (packageName == null) {
            return false;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(packageName, 0);
            // Example: with archive version 10, an installed version 12 gives true and an
            // installed version 9 gives false. A package that is not installed throws, which
            // yields false.
            return installed != null && installed.versionCode >= versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void clean() {
        FileUtils.delete(new File(path));
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void loadIcon(ImageView imgView) {
        if (imgView == null) {
            return;
        }
        Drawable drawable = icon;
        if (drawable != null) {
            imgView.setImageDrawable(drawable);
        } else {
            imgView.setImageResource(R.mipmap.ic_app_default);
        }
    }
}
