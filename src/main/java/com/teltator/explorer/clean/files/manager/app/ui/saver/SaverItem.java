/*
 * Describes one battery consumer with its power, percent, drain type, label, icon and a system-app
 * flag. One constructor resolves these from a BatteryStats uid through PackageManager, choosing a
 * label and icon among the packages that share the uid. The other loads them from a single package
 * name and always uses the APP drain type. compareTo orders items by descending power, so sorting
 * a list puts the biggest consumer first. percent is only set from outside through setPercent.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.HashMap;

public class SaverItem implements Comparable<SaverItem> {

    private final String tag = StringDecoder.decode("");
    /**
     * Map from uid string to resolved label, package and icon; filled at the end of resolveAppInfo
     * and checked first by resolveUid.
     */
    private final HashMap<String, com.teltator.explorer.clean.files.manager.app.ui.saver.SaverItem.CachedAppInfo> cache = new HashMap<>();
    private final Context context;
    private Drawable icon;
    public String label;
    private String packageName;
    private double percent;
    private double power;
    private BatteryInfo.DrainType drainType;
    private double[] usageData;
    private BatteryStats.Uid uidStats;
    public long wakelockTimeMs;
    /**
     * True when a checked package has the system or updated-system flag.
     */
    public boolean isImportant;
    public long cpuTimeMs;
    public long wifiTimeMs;
    public long mobileTimeMs;
    public long audioTimeMs;
    public long videoTimeMs;

    static class CachedAppInfo {
        String label;
        String packageName;
        Drawable icon;
    }


    /**
     * Order matters: uidStats is assigned before resolveUid because resolveAppInfo reads
     * this.uidStats. power stays 0 when usageData is null.
     */
    public SaverItem(Context context,
                     BatteryInfo.DrainType drainType,
                     BatteryStats.Uid uidStats,
                     double[] usageData) {
        super();
        this.context = context;
        this.usageData = usageData;
        this.drainType = drainType;

        if (usageData != null) {
            this.power = usageData[0];
        }

        this.uidStats = uidStats;

        if (uidStats != null) {
            resolveUid(uidStats);
        }
    }

    /**
     * Label, icon and package stay null if the package is not installed; only the stack trace is
     * printed.
     */
    public SaverItem(Context context, String packageName, double power) {
        super();
        this.context = context;
        this.power = power;
        this.drainType = BatteryInfo.DrainType.APP;
        loadAppInfo(packageName);

    }

    /**
     * Walks the uid's packages in order, loading each one's label until one has an icon. That
     * package supplies packageName and icon, and names after it stay raw package names. With one
     * package the label is its loaded label. With several, the label comes from the first package
     * that declares a sharedUserLabel with text, and otherwise is left unchanged. The icon falls
     * back to the default activity icon.
     */
    private void resolveAppInfo() {
        PackageManager packageManager = this.context.getPackageManager();
        int uid = this.uidStats.getUid();
        Drawable defaultActivityIcon = packageManager.getDefaultActivityIcon();
        String[] packagesForUid = packageManager.getPackagesForUid(uid);
        if (packagesForUid == null) {
            this.label = Integer.toString(uid);
            return;
        }
        // Copy of the package names that is overwritten with loaded labels, so packagesForUid
        // keeps the names for packageName and the shared-label loop.
        String[] labels = new String[packagesForUid.length];
        System.arraycopy(packagesForUid, 0, labels, 0, packagesForUid.length);
        int length = labels.length;
        for (int i = 0; i < length; i++) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(labels[i], 0);
                CharSequence loadedLabel = applicationInfo.loadLabel(packageManager);
                if (loadedLabel != null) {
                    labels[i] = loadedLabel.toString();
                }
                if (applicationInfo.icon != 0) {
                    this.packageName = packagesForUid[i];
                    this.icon = applicationInfo.loadIcon(packageManager);
                    break;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (this.icon == null) {
            this.icon = defaultActivityIcon;
        }
        // Example: packages [p] whose label loads as "Notes" give the label "Notes"; if the lookup
        // throws, the label stays the raw name p.
        if (length == 1) {
            this.label = labels[0];
        } else {
            // Several packages share this uid: prefer the shared user label
            for (String candidate : packagesForUid) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(candidate, 0);
                    int sharedUserLabel = packageInfo.sharedUserLabel;
                    if (sharedUserLabel != 0) {
                        CharSequence text = packageManager.getText(candidate, sharedUserLabel, packageInfo.applicationInfo);
                        if (text != null) {
                            this.label = text.toString();
                            ApplicationInfo sharedAppInfo = packageInfo.applicationInfo;
                            if (sharedAppInfo.icon != 0) {
                                this.packageName = candidate;
                                this.icon = sharedAppInfo.loadIcon(packageManager);
                            }
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        CachedAppInfo cachedAppInfo = new CachedAppInfo();
        cachedAppInfo.label = this.label;
        cachedAppInfo.icon = this.icon;
        cachedAppInfo.packageName = this.packageName;
        // Keyed by the uid as a decimal string, the same key resolveUid checks.
        this.cache.put(Integer.toString(this.uidStats.getUid()), cachedAppInfo);
    }

    private void loadAppInfo(String packageName) {
        PackageManager packageManager = this.context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            this.label = applicationInfo.loadLabel(packageManager).toString();
            this.packageName = packageName;
            this.icon = applicationInfo.loadIcon(packageManager);
            this.isImportant = isSystemOrUpdatedSystemPackage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cache when the uid is present. With no packages, uid 0 becomes KERNEL, and other
     * uids keep their drain type with no label or icon. With packages, it sets isImportant and
     * hands over to resolveAppInfo.
     */
    private void resolveUid(BatteryStats.Uid uidStats) {
        int uid = uidStats.getUid();
        String uidString = Integer.toString(uid);
        if (this.cache.containsKey(uidString)) {
            CachedAppInfo cachedAppInfo = this.cache.get(uidString);
            this.packageName = cachedAppInfo.packageName;
            this.label = cachedAppInfo.label;
            this.icon = cachedAppInfo.icon;
            return;
        }
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
        if (packagesForUid == null) {
            if (uid == 0) {
                this.drainType = BatteryInfo.DrainType.KERNEL;
                return;
            } else if (StringDecoder.decode("").equals(this.label)) {
                this.drainType = BatteryInfo.DrainType.MEDIASERVER;
                return;
            } else {
                return;
            }
        }
        int length = packagesForUid.length;
        // Stops at the first system or updated-system package; otherwise the flag ends as false.
        // Example: [a, b] with only b a system app gives true after checking both.
        for (int i = 0; i < length; i++) {
            String candidate = packagesForUid[i];
            this.isImportant = isSystemOrUpdatedSystemPackage(candidate);
            if (this.isImportant) {
                break;
            }
        }
        resolveAppInfo();
    }

    /**
     * Returns true if the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, and false when it is
     * not installed.
     */
    private boolean isSystemOrUpdatedSystemPackage(String packageName) {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
            if (isSystemPackage(packageInfo) || isUpdatedSystemPackage(packageInfo)) {
                LogHelper.log(this.tag, StringDecoder.decode("") + packageName + StringDecoder.decode(""));
                return true;
            }
            LogHelper.log(this.tag, StringDecoder.decode("") + packageName + StringDecoder.decode(""));
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.log(this.tag, StringDecoder.decode("") + packageName + StringDecoder.decode(""));
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int compareTo(com.teltator.explorer.clean.files.manager.app.ui.saver.SaverItem other) {
        return Double.compare(other.getPower(), this.getPower());
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public double getPercent() {
        return this.percent;
    }

    public double getPower() {
        return this.power;
    }

    public boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isUpdatedSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPower(double power) {
        this.power = power;
    }
}
