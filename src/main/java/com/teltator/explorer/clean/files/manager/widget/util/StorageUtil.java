/*
 * Reads how much device storage is used and formats the numbers for display. Three entry points
 * (getStorageFreeRatio, getStorageSizes, getStorageSizeLabels) repeat the same volume walk through
 * reflection on StorageManager. Below Android M they sum the space of each StorageVolume's path.
 * From M on, they read each volume entry's integer type, count only types 1 and 0 that pass a
 * boolean check, and for type 1 prefer a total from StorageStatsManager or StorageManager. Any
 * failure gives zeros, a zero ratio or an array of nulls instead of throwing. The scaling helpers
 * then divide byte counts by 1000 to choose a display unit.
 */
package com.teltator.explorer.clean.files.manager.widget.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtil {
    /**
     * Five unit entries indexed 0 to 4 by formatScaledSize; the scaling loops stop after four
     * divisions so the index never passes 4.
     */
    private static String[] sizeUnits = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    private static String[] unitLabels = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * Divides by base while the value exceeds it, at most four times. For example, 2,500,000,000
     * with base 1000 becomes 2,500,000, then 2,500, then 2.5 at index 3. A value exactly equal to
     * base is not divided, because the test is strict. Only the scaled number is formatted; the
     * index only bounds the loop.
     */
    public static String scaleNumber(float value, float base) {
        int unitIndex = 0;
        while (value > base && unitIndex < 4) {
            value /= base;
            unitIndex++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), Float.valueOf(value));
    }

    /**
     * Same scaling as scaleNumber, applied here to the total size.
     */
    public static String formatScaledNumber(float value, float base, Context context) {
        int unitIndex = 0;
        while (value > base && unitIndex < 4) {
            value /= base;
            unitIndex++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), Float.valueOf(value));
    }

    /**
     * Scales like scaleNumber but formats the unit entry at the final index instead of the number.
     * For 128,000,000,000 with base 1000 that is index 3.
     */
    public static String formatScaledSize(float value, float base, Context context) {
        int unitIndex = 0;
        while (value > base && unitIndex < 4) {
            value /= base;
            unitIndex++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), sizeUnits[unitIndex]);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long getStorageTotalBytes(Context context, String uuidString) {
        UUID uuid;
        // A null UUID string means the device's default internal volume.
        if (uuidString == null) {
            try {
                uuid = StorageManager.UUID_DEFAULT;
            } catch (NoClassDefFoundError | NoSuchFieldError | NullPointerException e2) {
                e2.printStackTrace();
                return -1L;
            }
        } else {
            // UUID.fromString throws IllegalArgumentException for a malformed string; nothing here
            // catches it, so it reaches the caller's catch block.
            uuid = UUID.fromString(uuidString);
        }
        StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
        try {
            return storageStatsManager.getTotalBytes(uuid);
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Returns free space as a fraction of total space, from 0.0 to 1.0. It returns 0.0 on any
     * reflection or security failure.
     */
    public static float getStorageFreeRatio(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.M) {
            // Older releases: sum the space of every storage volume found by reflection.
            long totalBytes = 0;
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long usableBytes = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        // The accessor method is looked up once from the first volume and reused
                        // for every later one in the array.
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        totalBytes += file.getTotalSpace();
                        usableBytes += file.getUsableSpace();
                    }
                }
                // For example, 20 GB usable out of 64 GB total gives 0.3125. With no volumes both
                // sums are 0, and the float division yields NaN rather than an exception.
                return (((float) usableBytes) * 1.0f) / ((float) totalBytes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return 0.0f;
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return 0.0f;
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return 0.0f;
            }
        } else {
            // Newer releases: walk the volume entries by reflection; only types 1 and 0 are counted.
            long usedBytes = 0;
            long totalBytes = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    // The type is read through getField, which finds only public fields. The other
                    // members are found with getDeclaredMethod, which searches only the entry's
                    // own class.
                    int volumeType = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String volumeTypeLabel = StringDecoder.decode("") + volumeType;
                    if (volumeType == 1) {
                        long volumeTotalBytes = 0;
                        // On O and later the volume's UUID string is passed to
                        // getStorageTotalBytes. On N_MR1 to N_MR1+ below O, a StorageManager
                        // method supplies the total. On M and N it stays 0.
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            volumeTotalBytes = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (sdkInt >= Build.VERSION_CODES.N_MR1) {
                            volumeTotalBytes = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            // A platform total of 0 falls back to File.getTotalSpace. Used space
                            // is then this total minus the path's free space, so space the file
                            // system hides is counted as used.
                            long totalSpace = volumeTotalBytes == 0 ? file2.getTotalSpace() : volumeTotalBytes;
                            file2.getTotalSpace();
                            usedBytes += totalSpace - file2.getFreeSpace();
                            totalBytes += totalSpace;
                        }
                        // Type 1 entries are fully handled above, so the type 0 check is skipped
                        // for them.
                        continue;
                    }
                    // Type 0 entries that pass the boolean check are measured only by their path's
                    // own total and free space.
                    if (volumeType == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        usedBytes += file3.getTotalSpace() - file3.getFreeSpace();
                        totalBytes += file3.getTotalSpace();
                    }
                }
                // For example, one type 1 volume with a 128 GB total and 32 GB free gives 96 GB
                // used and a ratio of (128 − 96) / 128 = 0.25.
                return (((float) (totalBytes - usedBytes)) * 1.0f) / ((float) totalBytes);
            } catch (SecurityException unused) {
                return 0.0f;
            } catch (Exception e4) {
                e4.printStackTrace();
                // Any exception thrown by the probe escapes this catch block and reaches the
                // caller.
                probeExternalStorage();
                return 0.0f;
            }
        }
    }

    /**
     * Builds a StatFs on the external storage path and reads its block counts without keeping
     * them. StatFs throws IllegalArgumentException if the path cannot be queried.
     */
    public static void probeExternalStorage() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        statFs.getBlockCount();
        statFs.getBlockSize();
        statFs.getAvailableBlocks();
        statFs.getFreeBlocks();
    }

    /**
     * Returns {usedBytes, totalBytes} using the same walk as getStorageFreeRatio. Any failure
     * gives {0, 0}, so callers should check for a zero total before dividing.
     */
    public static long[] getStorageSizes(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.M) {
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long usableBytes = 0;
                long totalBytes = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        totalBytes += file.getTotalSpace();
                        usableBytes += file.getUsableSpace();
                    }
                }
                // Below M, used space is total minus usable space. For example, 64 GB total and 20
                // GB usable gives {44 GB, 64 GB}.
                return new long[]{totalBytes - usableBytes, totalBytes};
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return new long[2];
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return new long[2];
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return new long[2];
            }
        } else {
            long totalBytes = 0;
            long usedBytes = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    int volumeType = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String volumeTypeLabel = StringDecoder.decode("") + volumeType;
                    if (volumeType == 1) {
                        long volumeTotalBytes = 0;
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            volumeTotalBytes = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (sdkInt >= Build.VERSION_CODES.N_MR1) {
                            volumeTotalBytes = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            long totalSpace = volumeTotalBytes == 0 ? file2.getTotalSpace() : volumeTotalBytes;
                            file2.getTotalSpace();
                            usedBytes += totalSpace - file2.getFreeSpace();
                            totalBytes += totalSpace;
                        }
                        continue;
                    }
                    if (volumeType == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        usedBytes += file3.getTotalSpace() - file3.getFreeSpace();
                        totalBytes += file3.getTotalSpace();
                    }
                }
                // Same order as the older-release branch: used bytes first, then total bytes.
                return new long[]{usedBytes, totalBytes};
            } catch (SecurityException unused) {
                return new long[2];
            } catch (Exception e4) {
                e4.printStackTrace();
                probeExternalStorage();
                return new long[2];
            }
        }
    }

    /**
     * Returns four strings: the used number, the used unit, the total number and the total unit,
     * all scaled by 1000. Any failure returns an array of four nulls, which callers must handle
     * before display.
     */
    public static String[] getStorageSizeLabels(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.M) {
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long usableBytes = 0;
                long totalBytes = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        totalBytes += file.getTotalSpace();
                        usableBytes += file.getUsableSpace();
                    }
                }
                float usedSize = (float) (totalBytes - usableBytes);
                float totalSize = (float) totalBytes;
                // For example, 45,300,000,000 bytes used is divided three times to 45.3 with unit
                // index 3. The total is scaled the same way but on its own, so the two units can
                // differ.
                return new String[]{scaleNumber(usedSize, 1000.0f), formatScaledSize(usedSize, 1000.0f, context), formatScaledNumber(totalSize, 1000.0f, context), formatScaledSize(totalSize, 1000.0f, context)};
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return new String[4];
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return new String[4];
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return new String[4];
            }
        } else {
            long totalBytes = 0;
            long usedBytes = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    int volumeType = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String volumeTypeLabel = StringDecoder.decode("") + volumeType;
                    if (volumeType == 1) {
                        long volumeTotalBytes = 0;
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            volumeTotalBytes = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (sdkInt >= Build.VERSION_CODES.N_MR1) {
                            volumeTotalBytes = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            long totalSpace = volumeTotalBytes == 0 ? file2.getTotalSpace() : volumeTotalBytes;
                            file2.getTotalSpace();
                            usedBytes += totalSpace - file2.getFreeSpace();
                            totalBytes += totalSpace;
                        }
                        continue;
                    }
                    if (volumeType == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        usedBytes += file3.getTotalSpace() - file3.getFreeSpace();
                        totalBytes += file3.getTotalSpace();
                    }
                }
                float usedSize = (float) usedBytes;
                float totalSize = (float) totalBytes;
                // Same four-slot order as the older-release branch, built from the summed used and
                // total bytes.
                return new String[]{scaleNumber(usedSize, 1000.0f), formatScaledSize(usedSize, 1000.0f, context), formatScaledNumber(totalSize, 1000.0f, context), formatScaledSize(totalSize, 1000.0f, context)};
            } catch (SecurityException unused) {
                return new String[4];
            } catch (Exception e4) {
                e4.printStackTrace();
                probeExternalStorage();
                return new String[4];
            }
        }
    }
}
