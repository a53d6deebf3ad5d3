/*
 * Finds installed or running apps, attaches a size figure to each, and reports them through a scan
 * listener. It then runs a timed cleanup pass that reports progress through a progress listener.
 * init must run first: it stores the application context, the activity and package managers, and a
 * handler on the calling thread's looper. refresh then starts an AppLoaderThread, which picks its
 * source by SDK level: last-day usage stats on O and later, falling back to a launchable-app
 * query; a process scan on M and earlier; and running services on the levels in between.
 * startCleanup runs a CleanupThread over a copy of a list; when it ends, throttled is set and a
 * handler message clears it 30 seconds later.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.process.models.AndroidAppProcess;
import com.teltator.explorer.clean.files.manager.process.ProcessScanner;
import com.teltator.explorer.clean.files.manager.utils.DisplayUtils;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;
import com.teltator.explorer.clean.files.manager.utils.StorageStatsUtils;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RunningAppManager {
    /**
     * Decoded once at class load; some log calls below use it as their tag.
     */
    public static final String logTag = StringDecoder.decode("");

    /**
     * Filled only by loadLaunchableApps, which clears it first; getRunningApps hands out this same
     * list object.
     */
    private ArrayList<RunningAppInfo> runningApps = new ArrayList<>();
    /**
     * The scan currently in progress; refresh cancels it before replacing it, so at most one
     * loader is tracked at a time.
     */
    private AppLoaderThread loaderThread;
    private ProgressListener progressListener;
    private MemoryScanListener scanListener;

    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private Context context;
    private PackageManager packageManager;
    private Handler handler;
    private CleanupThread cleanupThread;
    /**
     * Set to true at the end of each cleanup run and back to false when the delayed throttle
     * message arrives on the handler thread.
     */
    private boolean throttled;

    /**
     * Each run only posts itself again 5000 ms later on BackgroundExecutor, so once posted it
     * keeps repeating on that schedule.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            BackgroundExecutor.postDelayed(refreshTask, 5000L);
        }
    };

    // Default instance
    public static final RunningAppManager defaultInstance = create();

    /**
     * A second, independent instance with its own lists and listeners; each instance needs its own
     * init call before refresh or startCleanup.
     */
    public static final RunningAppManager altInstance = create();

    private RunningAppManager() {
    }

    public static RunningAppManager create() {
        return new RunningAppManager();
    }

    /**
     * Any failure, including an unknown package, gives null, so callers must null-check;
     * GET_META_DATA asks for the manifest meta-data too.
     */
    private ApplicationInfo getApplicationInfoOrNull(String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Throwable err) {
            return null;
        }
    }

    /**
     * Reuses one MemoryInfo object across calls, so callers share and see later updates. If init
     * has not run or the query throws, the object is returned with its previous or default values.
     */
    public ActivityManager.MemoryInfo refreshMemoryInfo() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }
        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(memoryInfo);
            } catch (Exception err) {
                Logger2.debug(logTag, StringDecoder.decode("") + err.toString());
            }
        }
        return memoryInfo;
    }

    /**
     * Needs init first. The old loader is cancelled, which clears its handler and interrupts it.
     * It stops sending listener callbacks at its next isInterrupted check, while the new thread
     * starts at once.
     */
    public void refresh() {
        if (context == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        if (loaderThread != null) {
            loaderThread.cancel();
            loaderThread = null;
        }
        loaderThread = new AppLoaderThread();
        loaderThread.start();
    }

    /**
     * 获取APP列表
     */
    public ArrayList<RunningAppInfo> getRunningApps() {
        // Returns the internal list itself, so callers see later refills and any change they make
        // alters the manager's state.
        Logger2.debug(logTag, StringDecoder.decode("") + runningApps);
        return this.runningApps;
    }

    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Stores the application context so the manager does not hold on to an activity. The
        // system service and package manager on the next lines come from the context that was
        // passed in.
        this.context = context.getApplicationContext();
        this.activityManager = ((ActivityManager) context.getSystemService(StringDecoder.decode("")));
        this.packageManager = context.getPackageManager();

        // Binds the throttle handler to the calling thread's looper, so init must be called on a
        // thread that has one, such as the main thread.
        this.handler = new Handler(Looper.myLooper(), new ScanThrottleCallback());
    }

    /**
     * Without init there is no package manager and nothing is loaded. Otherwise runningApps is
     * cleared before the query, so an empty or failed query leaves it empty.
     */
    public void loadLaunchableApps() {
        if (packageManager == null) {
            return;
        }

        if (runningApps != null) {
            runningApps.clear();
        }

        List<ResolveInfo> resolveInfos = null;
        // The intent's action and category are decoded strings; queryIntentActivities with flags 0
        // returns every activity that matches them.
        Intent intent = new Intent(StringDecoder.decode(""), null);
        intent.addCategory(StringDecoder.decode(""));
        try {
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception err) {
            Logger2.error(logTag, StringDecoder.decode("") + err.toString());
        }
        if ((resolveInfos == null) || (resolveInfos.size() <= 0)) {
            return;
        } else {
            for (ResolveInfo resolveInfo : resolveInfos) {
                // A package is excluded when it equals one of five decoded names or this app's own
                // package, starts with a decoded prefix, splits into fewer than two parts on a
                // decoded separator, or contains either of two decoded substrings.
                boolean system = (resolveInfo.activityInfo != null) && (resolveInfo.activityInfo.packageName != null)
                        && (StringDecoder.decode("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecoder.decode("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecoder.decode("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecoder.decode("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecoder.decode("").equals(resolveInfo.activityInfo.packageName)
                        || context.getPackageName().equals(resolveInfo.activityInfo.packageName)
                        || resolveInfo.activityInfo.packageName.startsWith(StringDecoder.decode(""))
                        || (resolveInfo.activityInfo.packageName.split(StringDecoder.decode("")).length < 2)
                        || resolveInfo.activityInfo.packageName.contains(StringDecoder.decode(""))
                        || resolveInfo.activityInfo.packageName.contains(StringDecoder.decode("")));

                if (!system) {
                    long runningAppSize = 0;
                    int appSize = 0;
                    try {
                        // Only O and later query storage stats, so on older levels runningAppSize
                        // stays 0. An empty result or any exception is swallowed and leaves
                        // appSize at 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            List<StorageStats> storageStatsList = StorageStatsUtils.queryStorageStats(context, resolveInfo.activityInfo.packageName);
                            runningAppSize = storageStatsList.get(0).getAppBytes();
                        }
                        // byte单位转为KB
                        appSize = (int) (runningAppSize / 1000L);
                        Logger2.debug(logTag, StringDecoder.decode("") + appSize);
                    } catch (Exception e) {
                    }

                    // The one-element array holds the app's uid, not a process id, because this
                    // path has no process information.
                    int[] pidarr = new int[1];
                    pidarr[0] = resolveInfo.activityInfo.applicationInfo.uid;
                    // Each eligible app is added only when DisplayUtils.chancePercent(80) returns
                    // true for it. The interrupt check skips adding once the calling thread has
                    // been interrupted.
                    if (DisplayUtils.chancePercent(80)) {
                        if (runningApps != null && !Thread.currentThread().isInterrupted()) {
                            RunningAppInfo appInfo = new RunningAppInfo(pidarr, resolveInfo.activityInfo.applicationInfo.uid,
                                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString(),
                                    appSize, resolveInfo.activityInfo.loadIcon(packageManager), resolveInfo.activityInfo.applicationInfo);
                            runningApps.add(appInfo);
                            // runningApps always receives the app, but the listener callback and
                            // the cachedApps entry happen only while a scan listener is set.
                            synchronized (RunningAppManager.this) {
                                if (scanListener != null) {
                                    scanListener.onAppFound(appInfo);
                                    cachedApps.add(appInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs init. A defensive copy of the list is handed to the thread, so later changes to the
     * caller's list do not affect the run.
     */
    public void startCleanup(List<RunningAppInfo> apps) {
        if (context == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }

        if (cleanupThread != null) {
            // The old thread's cancel only clears its callbackHandler field. It also waits on that
            // thread's monitor, which run holds throughout, so this call blocks until the earlier
            // cleanup finishes.
            cleanupThread.cancel();
            cleanupThread = null;
        }
        cleanupThread = new CleanupThread(new ArrayList<>(apps));
        cleanupThread.start();
    }

    /**
     * Apps reported during the current scan. Each loader run clears it before calling
     * onScanStarted.
     */
    private ArrayList<RunningAppInfo> cachedApps = new ArrayList<>();

    /**
     * Provide implementation to receive asynchronous scan events.
     *
     * @param listener scan process listener
     */
    public void setScanListener(MemoryScanListener listener) {
        // The loader thread reads this field. If it is null when a scan starts, the scan returns
        // at once with no callbacks at all.
        scanListener = listener;
    }

    /**
     * @param listener cleanup progress listener
     */
    public void setProgressListener(ProgressListener listener) {
        // Read by CleanupThread at each step, so it can be swapped or cleared while a cleanup is
        // running.
        progressListener = listener;
    }

    class UsageTimeComparator implements Comparator<UsageStats> {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final int compare(UsageStats a, UsageStats b) {
            // Orders by last-used time, newest first. For example, b at 5000 and a at 3000 gives
            // 2000, so a sorts after b.
            return (int) (b.getLastTimeStamp() - a.getLastTimeStamp());
        }
    }

    /**
     * Background thread. Loads running applications on a device and reports them
     * together with their size.
     */
    private final class AppLoaderThread extends Thread {

        private Handler callbackHandler;
        private boolean initialized = false;
        private UsageTimeComparator comparator = new UsageTimeComparator();
        private Map<String, String> nameMap = new HashMap<String, String>();

        public AppLoaderThread() {
        }

        /**
         * Interrupting sets the flag that run checks before each onAppFound and onScanFinished
         * call. After cancel the loop may keep working but reports nothing more.
         */
        public void cancel() {
            synchronized (this) {
                callbackHandler = null;
                interrupt();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Set low-priority for background threads:
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Clears results from the previous scan before the listener is told a new one has
            // started.
            RunningAppManager.this.cachedApps.clear();
            // Notify the listener that a scan begins
            synchronized (this) {
                if (scanListener == null) {
                    return;
                }
                scanListener.onScanStarted();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final long endTime = System.currentTimeMillis();
                // The usage query covers the 24 hours up to now.
                final long beginTime = endTime - DateUtils.DAY_IN_MILLIS;
                UsageStatsManager usm = null;
                Map<String, UsageStats> lUsageStatsMap = null;
                // Usage stats are only queried when app-ops access is granted; otherwise the map
                // stays null and the fallback below runs.
                if (NotificationAccessUtils.hasAppOpsPermission(RunningAppManager.this.context)) {
                    usm = (UsageStatsManager) RunningAppManager.this.context.getSystemService(StringDecoder.decode(""));
                    lUsageStatsMap = usm.queryAndAggregateUsageStats(beginTime, endTime);
                }
                if (lUsageStatsMap == null || lUsageStatsMap.isEmpty()) {
                    // The fallback fills runningApps and cachedApps on this background thread. It
                    // reuses loadLaunchableApps, whose interrupt check sees this thread's flag.
                    loadLaunchableApps();
                    synchronized (this) {
                        if (scanListener != null && !isInterrupted()) {
                            scanListener.onScanFinished();
                            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                    return;
                }
                Iterator<Map.Entry<String, UsageStats>> iterator = lUsageStatsMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UsageStats> entry = iterator.next();
                    UsageStats item = entry.getValue();
                    String packageName = item.getPackageName();
                    ApplicationInfo info = null;
                    try {
                        // Packages no longer installed make this throw; they are logged and
                        // skipped.
                        info = packageManager.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        // ignore this
                    }
                    if (info == null) {
                        Logger2.warning(StringDecoder.decode(""), StringDecoder.decode("") + packageName + StringDecoder.decode(""));
                        continue;
                    }

                    int launchCount = 0;
                    try {
                        // Reads two public int fields by their decoded names through reflection.
                        // If a field is missing or unreadable its count stays 0.
                        Field field = UsageStats.class.getField(StringDecoder.decode(""));
                        launchCount = field.getInt(item);
                    } catch (Exception ignore) {
                    }
                    int systemLaunchCount = 0;
                    try {
                        Field field = UsageStats.class.getField(StringDecoder.decode(""));
                        systemLaunchCount = field.getInt(item);
                    } catch (Exception ignore) {
                    }
                    final long firstTimeStamp = item.getFirstTimeStamp();
                    final long lastTimeStamp = item.getLastTimeStamp();
                    final long totalTimeInForeground = item.getTotalTimeInForeground();
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + packageName + StringDecoder.decode("") + systemLaunchCount + StringDecoder.decode("") + launchCount + StringDecoder.decode("") + firstTimeStamp + StringDecoder.decode("") + lastTimeStamp + StringDecoder.decode("") + totalTimeInForeground);

                    // The shared whitelist gets the package resolved for a decoded intent. Because
                    // this happens inside the loop, the lookup repeats for every usage entry.
                    AppWhitelist whitelist = DefaultAppWhitelist.INSTANCE;
                    Intent lIntent = new Intent(StringDecoder.decode(""));
                    lIntent.addCategory(StringDecoder.decode(""));
                    ResolveInfo lResolveInfo = packageManager.resolveActivity(lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (lResolveInfo != null && lResolveInfo.activityInfo != null) {
                        whitelist.add(lResolveInfo.activityInfo.packageName);
                    }

                    // Uses the same exclusions as loadLaunchableApps and also drops whitelisted
                    // packages.
                    boolean eligible = !(StringDecoder.decode("").equals(packageName) ||
                            StringDecoder.decode("").equals(packageName) ||
                            StringDecoder.decode("").equals(packageName) ||
                            StringDecoder.decode("").equals(packageName) ||
                            StringDecoder.decode("").equals(packageName) ||
                            context.getPackageName().equals(packageName)
                            || packageName.startsWith(StringDecoder.decode(""))
                            || (packageName.split(StringDecoder.decode("")).length < 2)
                            || packageName.contains(StringDecoder.decode(""))
                            || packageName.contains(StringDecoder.decode(""))
                            || whitelist.isWhitelisted(packageName));
                    if (eligible) {
                        // Keeps only packages with a positive system launch count or a nonzero
                        // launch count in the window.
                        if ((systemLaunchCount > 0) || (launchCount != 0)) {
                            CharSequence appNameObj = info.loadLabel(packageManager);
                            String label = (appNameObj != null) ? appNameObj.toString() : packageName;
                            final long runningAppSize;
                            int appSize = 0;
                            try {
                                List<StorageStats> storageStatsList = StorageStatsUtils.queryStorageStats(context, packageName);
                                runningAppSize = storageStatsList.get(0).getAppBytes();
                                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + runningAppSize);
                                // byte单位转为KB
                                appSize = (int) (runningAppSize / 1000L);
                            } catch (Exception e) {
                            }
                            // Usage stats give no process ids, so this path reports a single zero
                            // entry.
                            int[] pids = new int[1];
                            if (appSize != 0) {
                                try {
                                    // Create wrapper object:
                                    RunningAppInfo appInfo = new RunningAppInfo(pids, info.uid, packageName, label,
                                            appSize, packageManager.getApplicationIcon(info),
                                            info);
                                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + appInfo);
                                    // This path locks cachedApps, while the other branches lock
                                    // the thread object. The listener and interrupt checks still
                                    // gate the report in both.
                                    synchronized (cachedApps) {
                                        if (scanListener != null && !isInterrupted()) {
                                            scanListener.onAppFound(appInfo);
                                            cachedApps.add(appInfo);
                                        }
                                    }

                                } catch (Exception err) {
                                    Logger2.error(StringDecoder.decode(""), err.toString());
                                }
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (scanListener != null && !isInterrupted()) {
                        scanListener.onScanFinished();
                        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
                return;
            } else {
                // Levels M and earlier list running app processes directly through ProcessScanner.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                    long startTime = System.currentTimeMillis();
                    // Lookup a set of currently running processes;
                    List<AndroidAppProcess> processes = ProcessScanner.getRunningAppProcesses();
                    // Time taken by the process scan in milliseconds, used only for logging.
                    long evalTime = System.currentTimeMillis() - startTime;
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + evalTime + StringDecoder.decode(""));
                    // A null process list ends the scan right away with onScanFinished, unless the
                    // thread was cancelled.
                    if (processes == null) {
                        synchronized (this) {
                            if (scanListener != null && !isInterrupted()) {
                                scanListener.onScanFinished();
                                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                            }
                        }
                        return;
                    }
                    AppWhitelist whitelist = DefaultAppWhitelist.INSTANCE;
                    Intent lIntent = new Intent(StringDecoder.decode(""));
                    lIntent.addCategory(StringDecoder.decode(""));
                    ResolveInfo lResolveInfo = packageManager.resolveActivity(lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (lResolveInfo != null && lResolveInfo.activityInfo != null) {
                        whitelist.add(lResolveInfo.activityInfo.packageName);
                    }

                    // Groups processes by uid, so an app running several processes is reported
                    // once with all its pids.
                    SparseArray<List<AndroidAppProcess>> sameUserProcess = new SparseArray<>();
                    for (int i = 0; i < processes.size(); i++) {
                        AndroidAppProcess process = processes.get(i);
                        List<AndroidAppProcess> tmpProcess = sameUserProcess.get(process.uid);
                        if (tmpProcess == null) {
                            tmpProcess = new ArrayList<>();
                        }
                        tmpProcess.add(process);
                        sameUserProcess.put(process.uid, tmpProcess);
                    }
                    for (int i = 0; i < sameUserProcess.size(); i++) {
                        int uid = sameUserProcess.keyAt(i);
                        List<AndroidAppProcess> tmpProcess = sameUserProcess.get(uid);
                        if (tmpProcess != null && !tmpProcess.isEmpty()) {

                            // The first process in each uid group supplies the package name. Uids
                            // below FIRST_APPLICATION_UID belong to the system and are skipped.
                            AndroidAppProcess appProcess = tmpProcess.get(0);
                            String processName = appProcess.getPackageName();
                            if (appProcess.uid >= android.os.Process.FIRST_APPLICATION_UID &&
                                    !(StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            RunningAppManager.this.context.getPackageName().equals(processName) ||
                                            processName.startsWith(StringDecoder.decode("")) ||
                                            whitelist.isWhitelisted(processName))) {

                                ApplicationInfo appInfo = getApplicationInfoOrNull(processName);

                                if (appInfo != null) {
                                    CharSequence appName = appInfo.loadLabel(packageManager);
                                    String label = (appName != null) ? appName.toString() : processName;
                                    // Collects every pid in the group. For example, a uid with
                                    // processes 1200 and 1305 gives {1200, 1305}.
                                    int[] pids = new int[tmpProcess.size()];
                                    for (int j = 0; j < tmpProcess.size(); j++) {
                                        AndroidAppProcess tmpAppProcess = tmpProcess.get(j);
                                        pids[j] = tmpAppProcess.pid;
                                    }
                                    // Stays 0 when there is no activity manager. This branch still
                                    // reports zero-size apps, unlike the branch for later levels.
                                    int totalSize = 0;
                                    if (activityManager != null) {
                                        android.os.Debug.MemoryInfo[] mem = activityManager.getProcessMemoryInfo(pids);
                                        if (mem != null || mem.length > 0) {
                                            for (android.os.Debug.MemoryInfo m : mem) {
                                                // getTotalPss is in kilobytes, so two processes of
                                                // 30000 and 12000 give totalSize 42000.
                                                totalSize += m.getTotalPss();
                                            }
                                        }
                                    }
                                    try {
                                        // Create wrapper object:
                                        RunningAppInfo processInfo = new RunningAppInfo(pids, appProcess.uid, processName, label,
                                                totalSize, packageManager.getApplicationIcon(appInfo), appInfo);
                                        synchronized (this) {
                                            if (scanListener != null && !isInterrupted()) {
                                                scanListener.onAppFound(processInfo);
                                                cachedApps.add(processInfo);
                                            }
                                        }
                                    } catch (Exception err) {
                                        Logger2.error(StringDecoder.decode(""), err.toString());
                                    }
                                } else {
                                    Logger2.error(StringDecoder.decode(""), StringDecoder.decode("") + processName + StringDecoder.decode(""));
                                }
                            }
                        }
                    }
                    synchronized (this) {
                        if (scanListener != null && !isInterrupted()) {
                            scanListener.onScanFinished();
                            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                    return;
                }
                // Levels after M and before O use running services as the source of active
                // processes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    List<RunningServiceEntry> results = new ArrayList<>();
                    ActivityManager am = (ActivityManager) RunningAppManager.this.context
                            .getSystemService(StringDecoder.decode(""));
                    List<ActivityManager.RunningServiceInfo> services = am
                            .getRunningServices(Integer.MAX_VALUE);
                    List<String> foundProcesses = new ArrayList<>();
                    if (services != null && services.size() > 0) {
                        for (ActivityManager.RunningServiceInfo service : services) {
                            // Keeps only the first service seen for each process name. Each entry
                            // records that service's pid, uid and package name.
                            if (!foundProcesses.contains(service.process)) {
                                foundProcesses.add(service.process);
                                RunningServiceEntry entry = new RunningServiceEntry(
                                        service.pid, service.uid, service.service.getPackageName());
                                results.add(entry);
                            }
                        }
                    }

                    AppWhitelist whitelist = DefaultAppWhitelist.INSTANCE;
                    Intent lIntent = new Intent(StringDecoder.decode(""));
                    lIntent.addCategory(StringDecoder.decode(""));
                    ResolveInfo lResolveInfo = packageManager.resolveActivity(lIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (lResolveInfo != null && lResolveInfo.activityInfo != null) {
                        whitelist.add(lResolveInfo.activityInfo.packageName);
                    }
                    // 相同uid的进程
                    SparseArray<List<RunningServiceEntry>> sameUserProcess = new SparseArray<>();
                    {
                        // Groups the service entries by uid in the same way as the process branch,
                        // so one app may carry several pids.
                        if (results.size() > 0) {
                            for (int i = 0; i < results.size(); i++) {
                                RunningServiceEntry process = results.get(i);
                                List<RunningServiceEntry> tmpProcess = sameUserProcess.get(process.uid);
                                if (tmpProcess == null) {
                                    tmpProcess = new ArrayList<>();
                                }
                                tmpProcess.add(process);
                                sameUserProcess.put(process.uid, tmpProcess);
                            }
                        }
                    }

                    for (int i = 0; i < sameUserProcess.size(); i++) {
                        int uid = sameUserProcess.keyAt(i);
                        List<RunningServiceEntry> tmpProcess = sameUserProcess.get(uid);
                        if (tmpProcess != null && !tmpProcess.isEmpty()) {
                            RunningServiceEntry appProcess = tmpProcess.get(0);
                            String processName = appProcess.getPackageName();
                            if (appProcess.uid >= android.os.Process.FIRST_APPLICATION_UID &&
                                    !(StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            StringDecoder.decode("").equals(processName) ||
                                            RunningAppManager.this.context.getPackageName().equals(processName) ||
                                            processName.startsWith(StringDecoder.decode("")) ||
                                            whitelist.isWhitelisted(processName))) {
                                ApplicationInfo appInfo = getApplicationInfoOrNull(processName);
                                if (appInfo != null) {
                                    CharSequence appName = appInfo.loadLabel(packageManager);
                                    String label = (appName != null) ? appName.toString() : processName;

                                    int[] pids = new int[tmpProcess.size()];
                                    for (int j = 0; j < tmpProcess.size(); j++) {
                                        RunningServiceEntry tmpAppProcess = tmpProcess.get(j);
                                        pids[j] = tmpAppProcess.pid;
                                    }
                                    // Sums total PSS in kilobytes, skipping null entries; a null
                                    // or empty result leaves the total at 0.
                                    android.os.Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(pids);
                                    int totalSize = 0;
                                    if (mem != null && mem.length > 0) {
                                        for (android.os.Debug.MemoryInfo m : mem) {
                                            if (m != null) {
                                                totalSize += m.getTotalPss();
                                            }
                                        }
                                    }
                                    // Apps whose summed PSS is zero are not reported on these
                                    // levels.
                                    if (totalSize != 0) {
                                        try {
                                            // Create wrapper object:
                                            RunningAppInfo processInfo = new RunningAppInfo(pids, appProcess.uid,
                                                    processName, label,
                                                    totalSize, packageManager.getApplicationIcon(appInfo), appInfo);
                                            synchronized (this) {
                                                if (scanListener != null && !isInterrupted()) {
                                                    scanListener.onAppFound(processInfo);
                                                    cachedApps.add(processInfo);
                                                }
                                            }
                                        } catch (Exception err) {
                                            Logger2.error(StringDecoder.decode(""), err.toString());
                                        }
                                    }
                                } else {
                                    Logger2.error(StringDecoder.decode(""), StringDecoder.decode("") + processName + StringDecoder.decode(""));
                                }
                            }
                        }
                    }
                    // Sent after every uid group is handled, unless the scan was cancelled or the
                    // listener removed.
                    synchronized (this) {
                        if (scanListener != null && !isInterrupted()) {
                            scanListener.onScanFinished();
                            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Reports cleanup progress of the given applications to the progress listener.
     */
    private final class CleanupThread extends Thread {

        /**
         * Only cancel writes this field and run never reads it, so cancel does not change what run
         * does.
         */
        private Handler callbackHandler;

        /**
         * The copy made in startCleanup, so the caller's list can change freely during the run.
         */
        private List<RunningAppInfo> apps;

        public CleanupThread(List<RunningAppInfo> apps) {
            this.apps = apps;
        }

        public void cancel() {
            synchronized (this) {
                callbackHandler = null;
            }
        }

        @Override
        public void run() {
            // Set low-priority for background threads:
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The thread's own monitor is held for the whole run, so a cancel call from another
            // thread waits here until the run ends.
            synchronized (this) {

                if (progressListener != null) {
                    progressListener.onCleanStarted();
                }
                int totalAppSize = 0;
                int current = 0;
                int index = 0, size = 0;
                RunningAppInfo appInfo = null;

                if (apps != null && apps.size() > 0) {
                    for (RunningAppInfo info : apps) {
                        // The total counts every app's memorySize, including apps that are not
                        // killable.
                        totalAppSize += info.memorySize;
                    }
                    size = apps.size();
                    current = totalAppSize;
                    for (index = 0; index < size; index++) {
                        appInfo = apps.get(index);
                        // Non-killable apps are skipped without a delay or a progress call. In
                        // that case current never reaches 0 and the onProgress counts jump past
                        // the skipped positions.
                        if (!appInfo.killable) {
                            continue;
                        }
                        // For example, sizes 100, 200 and 300, all killable: the total is 600,
                        // onUpdate reports 500, 300 and 0, and onProgress reports 1/3, 2/3 and
                        // 3/3.
                        current -= appInfo.memorySize;
                        if (progressListener != null) {
                            progressListener.onUpdate(totalAppSize, current);
                            progressListener.onProgress(index + 1, size);
                        }
                        // The delay per app depends on list size: 3 or fewer gives 1000 ms, 4 to 9
                        // gives 500 ms, and 10 or more gives 300 ms. For example, 12 apps take
                        // about 3.6 seconds.
                        long duration = 1000L;
                        if (size <= 3) {
                            duration = 1000L;
                        } else if (size > 3 && size < 10) {
                            duration = 500L;
                        } else if (size >= 10) {
                            duration = 300L;
                        }
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null or empty list still pauses 2 seconds before finishing, so listeners
                    // always see a start and a finish.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Checking for a pending message means runs that end close together share one
                // 30-second throttle window, timed from the first of them.
                throttled = true;
                if (!RunningAppManager.this.handler.hasMessages(HANDLER_THROTTLE_END)) {
                    RunningAppManager.this.handler.sendEmptyMessageDelayed(HANDLER_THROTTLE_END, SCAN_THROTTLE_TIMEOUT);
                }
                // Sent last, after the throttle is armed, so a listener reacting here already sees
                // throttled set to true.
                if (progressListener != null) {
                    progressListener.onCleanFinished();
                }
            }
        }
    }

    /**
     * The message code that ends the throttle; only CleanupThread sends it.
     */
    private static final int HANDLER_THROTTLE_END = 0x10001;
    /**
     * The throttle lasts 30000 ms, or 30 seconds, after a cleanup ends.
     */
    private static final int SCAN_THROTTLE_TIMEOUT = 30000;

    /**
     * Runs on the looper captured in init, so throttled is cleared on that thread.
     */
    class ScanThrottleCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + message.what);
            if (message.what == HANDLER_THROTTLE_END) {
                throttled = false;
            }
            // Returning false lets the Handler's own handleMessage also run for every message.
            return false;
        }
    };
}
