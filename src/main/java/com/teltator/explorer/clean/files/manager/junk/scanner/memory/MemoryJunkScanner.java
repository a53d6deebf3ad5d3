/*
 * Measures the memory held by background processes of other non-system apps and reports it as one
 * item per app. startScan runs scanMemory on an IO thread and delivers each item to the listeners
 * on the main thread. scanMemory adds the items to the shared items list, stores their summed size
 * in lastReclaimable and then completes, so finishScan can report the memory category as finished.
 * getReclaimableMemory reuses that stored total, or measures directly when no scan has run yet.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 运行内存垃圾：其它应用的后台进程占用的内存
 */
public class MemoryJunkScanner extends JunkScanner {
    private static final String TAG = MemoryJunkScanner.class.getSimpleName();

    /** 最近一次扫描得到的可释放内存（字节），未扫描时为 -1 */
    private static volatile long lastReclaimable = -1;

    public MemoryJunkScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    /**
     * 可释放的内存大小（字节）；还没扫描过时即时统计一次
     */
    public static long getReclaimableMemory() {
        if (lastReclaimable >= 0) {
            return lastReclaimable;
        }
        Context context = MyApp.getInstance();
        if (context == null) {
            // Without an application context there is nothing to measure, so 0 is returned.
            return 0;
        }
        long total = 0;
        for (MemoryJunkItem item : collectBackgroundApps(context)) {
            total += item.getSize();
        }
        // The direct count is not stored, so each call made before the first scan measures again.
        return total;
    }

    public Disposable startScan(final List<JunkScanListener> listeners) {
        return Observable.create((ObservableEmitter<JunkItem> emitter) -> scanMemory(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                    if (listeners != null && listeners.size() > 0) {
                        for (JunkScanListener listener : listeners) {
                            listener.onJunkFound(junkItem);
                        }
                    }
                }, throwable -> LogHelper.debug(TAG, throwable.getMessage()),
                        () -> finishScan(listeners));
    }

    private void scanMemory(ObservableEmitter<JunkItem> emitter) {
        long total = 0;
        try {
            for (MemoryJunkItem item : collectBackgroundApps(context)) {
                total += item.getSize();
                items.add(item);
                emitter.onNext(item);
            }
        } catch (Exception e) {
            LogHelper.debug(TAG, String.valueOf(e.getMessage()));
        }
        // Stored even after an exception, so a scan that fails part way keeps the partial total.
        lastReclaimable = total;
        finished = true;
        emitter.onComplete();
    }

    /**
     * 按应用汇总其它应用后台进程的内存（PSS）
     */
    private static List<MemoryJunkItem> collectBackgroundApps(Context context) {
        List<MemoryJunkItem> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        if (am == null || pm == null) {
            return result;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }

        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Processes with importance below IMPORTANCE_SERVICE rank as more important than
            // service processes, such as foreground or visible ones, and are skipped.
            if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // This app's own package is excluded.
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                // One process can list several packages, and one package can run several
                // processes; the map collects every pid for each package, in first-seen order.
                List<Integer> pids = pidsByPackage.get(pkg);
                if (pids == null) {
                    pids = new ArrayList<>();
                    pidsByPackage.put(pkg, pids);
                }
                pids.add(process.pid);
            }
        }

        for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // Packages the PackageManager cannot resolve, and system apps, are dropped.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            int[] pids = new int[entry.getValue().size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = entry.getValue().get(i);
            }
            long pssKb = 0;
            // All of the package's pids go into one call; getTotalPss reports kilobytes.
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    if (info != null) {
                        pssKb += info.getTotalPss();
                    }
                }
            }
            // Apps whose processes report no PSS are left out, so every item has a positive size.
            if (pssKb <= 0) {
                continue;
            }
            CharSequence label = appInfo.loadLabel(pm);
            // Example: two processes with 20000 KB and 5000 KB of PSS give 25000 * 1024 =
            // 25,600,000 bytes; a missing label falls back to the package name.
            result.add(new MemoryJunkItem(context, entry.getKey(),
                    label != null ? label.toString() : entry.getKey(),
                    pssKb * 1024L, appInfo.loadIcon(pm)));
        }
        return result;
    }

    private void finishScan(List<JunkScanListener> listeners) {
        if (finished && listeners != null && listeners.size() > 0) {
            for (JunkScanListener listener : listeners) {
                listener.onCategoryFinished(JunkType.MEMORY_JUNK);
            }
        }
    }
}
