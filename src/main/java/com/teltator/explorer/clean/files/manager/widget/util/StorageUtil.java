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
    private static String[] sizeUnits = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    private static String[] unitLabels = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

    public static String scaleNumber(float f, float f2) {
        int i = 0;
        while (f > f2 && i < 4) {
            f /= f2;
            i++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), Float.valueOf(f));
    }

    public static String formatScaledNumber(float f, float f2, Context context) {
        int i = 0;
        while (f > f2 && i < 4) {
            f /= f2;
            i++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), Float.valueOf(f));
    }

    public static String formatScaledSize(float f, float f2, Context context) {
        int i = 0;
        while (f > f2 && i < 4) {
            f /= f2;
            i++;
        }
        return String.format(Locale.getDefault(), StringDecoder.decode(""), sizeUnits[i]);
    }

    @RequiresApi(api = 26)
    public static long getStorageTotalBytes(Context context, String str) {
        UUID uuid;
        if (str == null) {
            try {
                uuid = StorageManager.UUID_DEFAULT;
            } catch (NoClassDefFoundError | NoSuchFieldError | NullPointerException e2) {
                e2.printStackTrace();
                return -1L;
            }
        } else {
            uuid = UUID.fromString(str);
        }
        StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
        try {
            return storageStatsManager.getTotalBytes(uuid);
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static float getStorageFreeRatio(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int i = Build.VERSION.SDK_INT;
        if (i < 23) {
            // Older releases: sum the space of every storage volume found by reflection.
            long j = 0;
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long j2 = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        j += file.getTotalSpace();
                        j2 += file.getUsableSpace();
                    }
                }
                return (((float) j2) * 1.0f) / ((float) j);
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
            long j3 = 0;
            long j4 = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    int i2 = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String str = StringDecoder.decode("") + i2;
                    if (i2 == 1) {
                        long j5 = 0;
                        if (i >= 26) {
                            j5 = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (i >= 25) {
                            j5 = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            long totalSpace = j5 == 0 ? file2.getTotalSpace() : j5;
                            file2.getTotalSpace();
                            j3 += totalSpace - file2.getFreeSpace();
                            j4 += totalSpace;
                        }
                        continue;
                    }
                    if (i2 == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        j3 += file3.getTotalSpace() - file3.getFreeSpace();
                        j4 += file3.getTotalSpace();
                    }
                }
                return (((float) (j4 - j3)) * 1.0f) / ((float) j4);
            } catch (SecurityException unused) {
                return 0.0f;
            } catch (Exception e4) {
                e4.printStackTrace();
                probeExternalStorage();
                return 0.0f;
            }
        }
    }

    public static void probeExternalStorage() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        statFs.getBlockCount();
        statFs.getBlockSize();
        statFs.getAvailableBlocks();
        statFs.getFreeBlocks();
    }

    public static long[] getStorageSizes(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int i = Build.VERSION.SDK_INT;
        if (i < 23) {
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long j = 0;
                long j2 = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        j2 += file.getTotalSpace();
                        j += file.getUsableSpace();
                    }
                }
                return new long[]{j2 - j, j2};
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
            long j3 = 0;
            long j4 = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    int i2 = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String str = StringDecoder.decode("") + i2;
                    if (i2 == 1) {
                        long j5 = 0;
                        if (i >= 26) {
                            j5 = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (i >= 25) {
                            j5 = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            long totalSpace = j5 == 0 ? file2.getTotalSpace() : j5;
                            file2.getTotalSpace();
                            j4 += totalSpace - file2.getFreeSpace();
                            j3 += totalSpace;
                        }
                        continue;
                    }
                    if (i2 == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        j4 += file3.getTotalSpace() - file3.getFreeSpace();
                        j3 += file3.getTotalSpace();
                    }
                }
                return new long[]{j4, j3};
            } catch (SecurityException unused) {
                return new long[2];
            } catch (Exception e4) {
                e4.printStackTrace();
                probeExternalStorage();
                return new long[2];
            }
        }
    }

    public static String[] getStorageSizeLabels(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
        int i = Build.VERSION.SDK_INT;
        if (i < 23) {
            try {
                StorageVolume[] storageVolumeArr = (StorageVolume[]) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager);
                long j = 0;
                long j2 = 0;
                if (storageVolumeArr != null) {
                    Method method = null;
                    for (StorageVolume storageVolume : storageVolumeArr) {
                        if (method == null) {
                            method = storageVolume.getClass().getDeclaredMethod(StringDecoder.decode(""));
                        }
                        File file = (File) method.invoke(storageVolume, new Object[0]);
                        j2 += file.getTotalSpace();
                        j += file.getUsableSpace();
                    }
                }
                float f = (float) (j2 - j);
                float f2 = (float) j2;
                return new String[]{scaleNumber(f, 1000.0f), formatScaledSize(f, 1000.0f, context), formatScaledNumber(f2, 1000.0f, context), formatScaledSize(f2, 1000.0f, context)};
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
            long j3 = 0;
            long j4 = 0;
            try {
                for (Object obj : (List) StorageManager.class.getDeclaredMethod(StringDecoder.decode("")).invoke(storageManager)) {
                    int i2 = obj.getClass().getField(StringDecoder.decode("")).getInt(obj);
                    String str = StringDecoder.decode("") + i2;
                    if (i2 == 1) {
                        long j5 = 0;
                        if (i >= 26) {
                            j5 = getStorageTotalBytes(context, (String) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj));
                        } else if (i >= 25) {
                            j5 = ((Long) StorageManager.class.getMethod(StringDecoder.decode("")).invoke(storageManager, new Object[0])).longValue();
                        }
                        if (((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                            File file2 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                            long totalSpace = j5 == 0 ? file2.getTotalSpace() : j5;
                            file2.getTotalSpace();
                            j4 += totalSpace - file2.getFreeSpace();
                            j3 += totalSpace;
                        }
                        continue;
                    }
                    if (i2 == 0 && ((Boolean) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj)).booleanValue()) {
                        File file3 = (File) obj.getClass().getDeclaredMethod(StringDecoder.decode("")).invoke(obj);
                        j4 += file3.getTotalSpace() - file3.getFreeSpace();
                        j3 += file3.getTotalSpace();
                    }
                }
                float f3 = (float) j4;
                float f4 = (float) j3;
                return new String[]{scaleNumber(f3, 1000.0f), formatScaledSize(f3, 1000.0f, context), formatScaledNumber(f4, 1000.0f, context), formatScaledSize(f4, 1000.0f, context)};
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
