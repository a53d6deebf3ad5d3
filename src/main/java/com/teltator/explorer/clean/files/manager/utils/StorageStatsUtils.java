/*
 * On API 26 and later, collects StorageStats for a package's uid on every storage volume, logging
 * app, cache, data and total sizes. It returns null below API 26. Otherwise it returns a list with
 * one entry per volume whose query succeeded; volumes that fail with IO or argument errors are
 * left out.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.teltator.explorer.clean.files.manager.ResourceStrings;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorageStatsUtils {
  public static List<StorageStats> queryStorageStats(Context context, String packageName) throws Exception {
    Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + packageName);
    // Callers must handle null here as well as an empty list.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { return null; }

    List<StorageStats> targetPackageStorageStatsList = new ArrayList<>();

    final StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(ResourceStrings.decode(""));

    final StorageManager storageManager = (StorageManager) context.getSystemService(ResourceStrings.decode(""));

    final List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

    for(int s = 0; s < storageVolumes.size(); s++) {
      final StorageVolume storageVolume = storageVolumes.get(s);

      final String uuidStr = storageVolume.getUuid();
      Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + uuidStr);
      Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + storageVolume.isRemovable());
      // Resolved again for each volume; -1 comes back when the package is unknown and is passed to
      // the query as is.
      final int uid = getPackageUid(context, packageName);
      try {
        // A null uuid marks the primary volume and maps to UUID_DEFAULT. A malformed uuid string
        // makes fromString throw IllegalArgumentException, caught below, so that volume is
        // skipped.
        final UUID storageUuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
        //注释:获取分配给某个包的存储空间以及用户数据的信息
        final StorageStats storageStats = storageStatsManager.queryStatsForUid(storageUuid, uid);
        final long appBytes = storageStats.getAppBytes();
        // Two divisions by 1000 give decimal megabytes, e.g. 2,500,000 bytes logs as 2.5.
        Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + appBytes / 1000.0 / 1000.0 + ResourceStrings.decode(""));
        final long cacheBytes = storageStats.getCacheBytes();
        Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + cacheBytes / 1000.0 / 1000.0 + ResourceStrings.decode(""));
        final long dataBytes = storageStats.getDataBytes();
        Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + dataBytes / 1000.0 / 1000.0 + ResourceStrings.decode(""));

        // The sum is only logged; the list keeps the whole StorageStats object.
        final long totalBytes = appBytes + cacheBytes + dataBytes;
        Logger2.debug(ResourceStrings.decode(""), ResourceStrings.decode("") + totalBytes / 1000.0 / 1000.0 + ResourceStrings.decode(""));

        targetPackageStorageStatsList.add(storageStats);
      } catch(IOException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    return targetPackageStorageStatsList;
  }

  private static int getPackageUid(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();
    ApplicationInfo ai;
    try {
      // Only the uid is used from the returned info.
      ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      return ai.uid;
    } catch(PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return -1;
    }
  }
}
