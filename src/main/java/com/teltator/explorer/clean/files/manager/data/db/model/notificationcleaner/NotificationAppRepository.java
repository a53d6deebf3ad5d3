/*
 * Keeps the notification cleaner's app table in the LitePal database in step with installed apps.
 * saveApps turns a list of resolved activities into NotificationAppInfo rows. It marks a row white
 * when its package appears in the whitelist read from the notification_system_package string array
 * resource. loadApps returns every row with whitelisted apps first. isPackageWhite,
 * updateWhiteState and delete find rows by package name, using a column name produced by
 * StringDecoder. saveApps and delete are synchronized on the repository instance, so on one
 * instance the two never overlap.
 */
package com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class NotificationAppRepository {
    /**
     * Puts whitelisted entries before the rest and sorts non-whitelisted ones by app name with
     * String.compareTo, which is case-sensitive: "Browser" precedes "Camera", and "Zip" precedes
     * "app". Two whitelisted entries, or entries with a null name, compare as equal and keep their
     * stored order, because Collections.sort is stable.
     */
    private Comparator<NotificationAppInfo> comparator = (lhs, rhs) -> {
        if (lhs != null && rhs != null) {
            if (lhs.isWhite() && !rhs.isWhite()) {
                return -1;
            }
            if (!lhs.isWhite() && rhs.isWhite()) {
                return 1;
            }
            if (!lhs.isWhite() && !rhs.isWhite()) {
                if (lhs.getAppName() != null && rhs.getAppName() != null) {
                    return lhs.getAppName().compareTo(rhs.getAppName());
                }

                return 0;
            }
        }

        return 0;
    };
    private Context context;
    private PackageManager packageManager;
    /**
     * Filled once in the constructor from the resource array; saveApps checks each package against
     * it.
     */
    List<String> whiteList = new ArrayList<>();

    public NotificationAppRepository(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();

            String[] systemWhiteList = context.getResources().getStringArray(R.array.notification_system_package);

           Collections.addAll(this.whiteList, systemWhiteList);

    }

    /**
     * Keeps the first entry seen for each package name and drops later ones. The result is read
     * out of a HashMap, so its order does not follow the input.
     */
    private List<NotificationAppInfo> dedupeByPackage(List<NotificationAppInfo> raw) {
        final Map<String, NotificationAppInfo> map = new HashMap<>();

        for (NotificationAppInfo info : raw) {
            final String pkg = info.getPackageName();

            if (!map.containsKey(pkg)) {
                map.put(pkg, info);
            }
        }

        List<NotificationAppInfo> unique = new ArrayList<>();

        for (Map.Entry<String, NotificationAppInfo> e : map.entrySet()) {
            unique.add(e.getValue());
        }

        return unique;
    }

    private boolean isInWhiteList(String pkgName) {
        return whiteList.contains(pkgName);
    }

    public synchronized void delete(List<NotificationAppInfo> listNotificationInfo) {
        for (NotificationAppInfo info : listNotificationInfo) {
            // Removes every row whose package column matches, so duplicate rows for one package
            // all go at once.
            DataSupport.deleteAll(NotificationAppInfo.class, StringDecoder.decode(""), info.getPackageName());
        }
    }

    public List<NotificationAppInfo> loadApps() {
        // Sorts the returned list in place with the comparator; an empty table yields an empty
        // list.
        final List<NotificationAppInfo> list = DataSupport.findAll(NotificationAppInfo.class);

        if (list != null && comparator != null) {
            Collections.sort(list, comparator);
        }

        return list;
    }

    /**
     * If PackageManager cannot find any package, the exception leaves the loop before saveAll
     * runs, so nothing from this call is stored. Each call inserts new row objects and does not
     * remove rows saved earlier.
     */
    public synchronized void saveApps(List<ResolveInfo> resolveInfoList) throws PackageManager.NameNotFoundException {
        List<NotificationAppInfo> infoList = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfoList) {
            final boolean isWhite = isInWhiteList(resolveInfo.activityInfo.packageName);
            final NotificationAppInfo appInfo = new NotificationAppInfo(resolveInfo.activityInfo.packageName, isWhite);
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data, so their labels can still be read.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            final String appName = packageManager.getApplicationLabel(applicationInfo).toString();

            // The app's own package and two further packages are skipped and never stored.
            if (appInfo.getPackageName().equals(context.getPackageName())
                    || appInfo.getPackageName().equals(StringDecoder.decode(""))
                    || appInfo.getPackageName().equals(StringDecoder.decode(""))) {

            } else {
                if (isWhite) {
                    appInfo.setIsWhite(true);
                } else {
                    appInfo.setIsWhite(false);
                }

                appInfo.setAppName(appName);
                infoList.add(appInfo);
            }
        }

        // One package can appear several times when it has several matching activities; deduping
        // keeps one row per package in this batch.
        DataSupport.saveAll(dedupeByPackage(infoList));
    }


    public boolean isPackageWhite(String packageName) {
        // Returns true if any stored row for the package is white; a package with no rows gives
        // false.
        final List<NotificationAppInfo> infos =
                DataSupport.where(StringDecoder.decode(""), packageName).
                        find(NotificationAppInfo.class);


        for (NotificationAppInfo info : infos) {
            if (info.isWhite()) {
                return true;
            }
        }

        return false;
    }

    public void updateWhiteState(String packageName, boolean isWhite) {
        final ContentValues v = new ContentValues();
        // Sets the white flag on every row matched by package name; rows for other packages are
        // untouched, and a package with no rows changes nothing.
        v.put(StringDecoder.decode(""), isWhite);
        DataSupport.updateAll(NotificationAppInfo.class, v, StringDecoder.decode(""), packageName);
    }
}
