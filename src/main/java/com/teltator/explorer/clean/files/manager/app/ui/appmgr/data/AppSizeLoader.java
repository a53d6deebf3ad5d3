/*
 * Keeps an in-memory catalogue of installed applications and fills in each one's label, icon and
 * storage sizes on a worker looper, keyed by package name so each app's record is built once and
 * then reused. start() snapshots the installed apps and queues MSG_LOAD_ENTRIES, and SizeHandler
 * then chains entry creation, icon loading and size loading until no entry is missing data.
 * Package broadcasts from PackageReceiver add or remove apps while running. getAppList() hands a
 * filter and comparator to the worker and blocks up to 500 ms for processPending() to return the
 * sorted result; a late result goes to mainHandler instead. The entriesByPackage monitor guards
 * installedApps, the entry maps, hasDisabledApps and loadingPackage, while lock guards the request
 * handshake fields.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.format.Formatter;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppDataObserver;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppFilter;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.handler.MainThreadHandler;
import com.teltator.explorer.clean.files.manager.utils.StorageStatsUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 1,多线程加载每个app已安装的文件大小信息
 * 2,以app包名为key存储已加载的app信息,避免重加载
 */
public class AppSizeLoader {

    private static final String TAG = StringDecoder.decode("");

    /**
     * waiting for the app's size info been loaded
     */
    final ArrayList<AppSizeLoader> pendingLoaders = new ArrayList<>();

    /**
     * to monitor app's resource changed
     */
    final ResourcesWatcher resourcesWatcher = new ResourcesWatcher();

    /**
     * store app's package name and app's info AppEntry
     */
    final HashMap<String, AppEntry> entriesByPackage = new HashMap<>();

    /**
     * store all loaded app entries
     */
    final ArrayList<AppEntry> entries = new ArrayList<>();

    /**
     * Static, so every instance shares one PackageManager and Context, and each new loader's
     * constructor overwrites the values set by the previous one.
     */
    @SuppressLint("StaticFieldLeak")
    static PackageManager packageManager;
    @SuppressLint("StaticFieldLeak")
    static Context context;

    /**
     * store all installed app info
     */
    List<ApplicationInfo> installedApps = new ArrayList<>();

    /**
     * Flags passed to both getApplicationInfo and getInstalledApplications, so packages added
     * later are queried the same way as the initial snapshot.
     */
    static int queryFlags;
    /**
     * next AppEntry's index for store in entries or entriesByPackage
     */
    long nextId = 1;

    /**
     * Monitor for filter, comparator, loadPending, loadWaiting, cachedResults and resultList;
     * getAppList waits on it and processPending notifies on it.
     */
    final Object lock = new Object();

    /**
     * True only between start() and stop(); addPackage ignores broadcasts while it is false.
     */
    public boolean running = false;

    /**
     * Held weakly, so the loader does not keep the observer reachable on its own.
     */
    public WeakReference<AppDataObserver> ownerRef;

    /**
     * Receives numbered progress and result messages from the worker; the numbers are only ever
     * compared with hasMessages, so each kind stays queued at most once where checked.
     */
    final MainThreadHandler mainHandler = new MainThreadHandler();

    /**
     * Non-null only while running; start creates and registers it, stop unregisters it and clears
     * it.
     */
    PackageReceiver receiver;

    /**
     * Bound to the worker looper passed to the constructor, so all entry, icon and size loading
     * runs on that thread rather than the caller's.
     */
    final SizeHandler sizeHandler;

    /**
     * the app's package name what loading it's info including file size
     */
    String loadingPackage;

    /**
     * Handed from getAppList to processPending and reset to null once taken, so each request uses
     * its filter only once.
     */
    AppFilter filter;
    Comparator<AppEntry> comparator;
    /**
     * Set only when the caller of getAppList is still waiting; stays null if the 500 ms wait ran
     * out first.
     */
    ArrayList<AppEntry> cachedResults;
    /**
     * Always receives the latest completed result, whether or not a caller was still waiting for
     * it.
     */
    public ArrayList<AppEntry> resultList;

    /**
     * True when at least one app in installedApps is disabled; kept up to date by addPackage,
     * removePackage and start.
     */
    boolean hasDisabledApps;

    /**
     * Set by getAppList and cleared by processPending when it takes the request; if it is set
     * again before processing ends, the result is dropped because a newer request follows.
     */
    boolean loadPending;
    /**
     * Set once getAppList stops waiting; from then on, processPending posts results to mainHandler
     * instead of waking the caller.
     */
    boolean loadWaiting;


    AppSizeLoader(AppDataObserver appDataObserver, Context context, Looper workerLooper, int queryFlags) {
        this.ownerRef = new WeakReference<AppDataObserver>(appDataObserver);
        this.context = context;
        packageManager = context.getPackageManager();
        this.queryFlags = queryFlags;
        // The handler is created last, after the statics it reads are set.
        sizeHandler = new SizeHandler(workerLooper);
        /**
         * just wait 1 ms
         */
        synchronized (entriesByPackage) {
            try {
                entriesByPackage.wait(1);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Adds one package while running: it ignores duplicates, records whether the app is disabled,
     * and queues entry loading and one main-thread refresh. A NameNotFoundException means the
     * package is already gone, and the call then does nothing.
     */
    void addPackage(String pkgName) {
        try {
            synchronized (entriesByPackage) {
                Log.v(TAG, StringDecoder.decode(""));
                Log.i(TAG, StringDecoder.decode("") + pkgName);
                if (!running) {
                    Log.v(TAG, StringDecoder.decode(""));
                    return;
                }
                // A package that is already in installedApps returns early, so a repeated
                // broadcast does not add a second copy.
                int idx = indexOfPackage(pkgName);
                if (idx >= 0) {
                    Log.i(TAG, StringDecoder.decode(""));
                    Log.v(TAG, StringDecoder.decode(""));
                    return;
                }
                ApplicationInfo info = packageManager.getApplicationInfo(pkgName,
                        queryFlags);
                if (!info.enabled) {
                    hasDisabledApps = true;
                }
                installedApps.add(info);
                // The hasMessages checks keep at most one MSG_LOAD_ENTRIES and one message 2
                // queued, however many packages arrive in a burst.
                if (!sizeHandler.hasMessages(SizeHandler.MSG_LOAD_ENTRIES)) {
                    Log.d(TAG, StringDecoder.decode(""));
                    sizeHandler.sendEmptyMessage(SizeHandler.MSG_LOAD_ENTRIES);
                }
                if (!mainHandler.hasMessages(2)) {
                    mainHandler.sendEmptyMessage(2);
                }
                Log.v(TAG, StringDecoder.decode(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Callers hold the entriesByPackage monitor. A missing entry gets the next id, for example 1,
     * 2 and 3 for the first three apps, and is added to both the map and the list. An existing
     * entry keeps its id and cached data and only takes the newer ApplicationInfo.
     */
    AppEntry getOrCreateEntry(ApplicationInfo appInfo) {
        AppEntry entry = entriesByPackage.get(appInfo.packageName);
        LogHelper.verbose(TAG, StringDecoder.decode("") + appInfo.packageName + StringDecoder.decode("") + entry);
        if (entry == null) {
            LogHelper.info(TAG, StringDecoder.decode("") + appInfo.packageName);
            entry = new AppEntry(context, appInfo, nextId++);
            entriesByPackage.put(appInfo.packageName, entry);
            synchronized (entries) {
                entries.add(entry);
            }

        } else if (entry.appInfo != appInfo) {
            entry.appInfo = appInfo;
        }
        return entry;
    }

    /**
     * Linear scan from the end, so it returns the highest matching index, or -1 when the package
     * is absent; callers hold entriesByPackage while the list is read.
     */
    int indexOfPackage(String pkgName) {
        for (int i = installedApps.size() - 1; i >= 0; i--) {
            if (installedApps.get(i).packageName.equals(pkgName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops the package from installedApps and, if one was created, from both entry collections,
     * then asks the main thread to refresh; a package that is not in installedApps changes
     * nothing.
     */
    void removePackage(String pkgName) {
        synchronized (entriesByPackage) {
            Log.v(TAG, StringDecoder.decode(""));
            int idx = indexOfPackage(pkgName);
            Log.i(TAG, StringDecoder.decode("") + pkgName + StringDecoder.decode("") + idx);
            if (idx >= 0) {
                AppEntry entry = entriesByPackage.get(pkgName);
                Log.i(TAG, StringDecoder.decode("") + entry);
                if (entry != null) {
                    entriesByPackage.remove(pkgName);
                    synchronized (entries) {
                        entries.remove(entry);
                    }
                }
                // The ApplicationInfo is read before removal, because its enabled flag decides
                // whether the disabled-app flag must be recomputed.
                ApplicationInfo info = installedApps.get(idx);
                installedApps.remove(idx);
                // Only removing a disabled app can clear the flag. For example, with apps
                // [enabled, disabled, disabled], removing one disabled app leaves another, so the
                // rescan sets the flag back to true.
                if (!info.enabled) {
                    hasDisabledApps = false;
                    for (int i = 0; i < installedApps.size(); i++) {
                        if (!installedApps.get(i).enabled) {
                            hasDisabledApps = true;
                            break;
                        }
                    }
                }
                if (!mainHandler.hasMessages(2)) {
                    mainHandler.sendEmptyMessage(2);
                }
            }
            Log.v(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * Removal comes first, so addPackage does not treat the updated package as a duplicate and
     * fetches fresh ApplicationInfo; if the loader is not running, the package is removed and not
     * added back.
     */
    void replacePackage(String pkgName) {
        removePackage(pkgName);
        addPackage(pkgName);
    }

    void stop() {
        // Removes any queued take-pending message whose object is this loader; this runs before
        // the running check, so it also happens on an already stopped loader.
        sizeHandler.removeMessages(SizeHandler.MSG_TAKE_PENDING, this);
        if (!running) {
            return;
        }
        running = false;

        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    /**
     * Registers for package broadcasts, snapshots installed apps, and either drops all entries or
     * marks them stale, then queues MSG_LOAD_ENTRIES to restart the load chain; a second call
     * while running only logs an error.
     */
    void start() {
        if (running) {
            LogHelper.error(TAG, StringDecoder.decode(""));
            return;
        }
        LogHelper.debug(TAG, StringDecoder.decode(""));
        running = true;
        if (receiver == null) {
            receiver = new PackageReceiver();
            receiver.register();
        }

        // When the list is empty, it is seeded from activities that match a query intent, skipping
        // this app's own package and one other package; a package that cannot be resolved is
        // logged and skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (installedApps != null && installedApps.size() == 0) {
                final Intent intent = new Intent(StringDecoder.decode(""), null);
                intent.addCategory(StringDecoder.decode(""));
                java.util.List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
                for (ResolveInfo info : infoList) {
                    if (info.activityInfo.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    if (info.activityInfo.packageName.equals(StringDecoder.decode(""))) {
                        continue;
                    }
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, 0);
                        installedApps.add(applicationInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A null result becomes an empty list, so later loops over installedApps need no null
        // checks.
        installedApps = packageManager.getInstalledApplications(queryFlags);
        if (installedApps == null) {
            installedApps = new ArrayList<>();
        }
        Log.d(TAG, StringDecoder.decode("") + installedApps.size());
        synchronized (entriesByPackage) {
            // If resourcesWatcher reports a change, all entries are discarded so labels and icons
            // are rebuilt. Otherwise entries are kept and marked stale, so MSG_LOAD_SIZES reloads
            // their sizes.
            if (resourcesWatcher.hasChanged(context.getResources())) {
                entriesByPackage.clear();
                entries.clear();
            } else {
                for (int i = 0; i < entries.size(); i++) {
                    AppEntry entry = entries.get(i);
                    entry.stale = true;
                }
            }
            // Recomputed from scratch over the new snapshot, so a disabled app that was
            // uninstalled while stopped no longer counts.
            hasDisabledApps = false;

            for (int i = 0; i < installedApps.size(); i++) {
                ApplicationInfo info = installedApps.get(i);
                if (!info.enabled) {
                    hasDisabledApps = true;
                }
                // Existing entries are pointed at the fresh ApplicationInfo; apps without an entry
                // are created later by MSG_LOAD_ENTRIES.
                AppEntry entry = entriesByPackage.get(info.packageName);
                if (entry != null) {
                    entry.appInfo = info;
                }
            }
        }
        // Clearing this lets MSG_LOAD_SIZES start a new request; a callback from a request made
        // before the restart is then accepted for any package.
        loadingPackage = null;
        if (!sizeHandler.hasMessages(SizeHandler.MSG_LOAD_ENTRIES)) {
            LogHelper.verbose(TAG, StringDecoder.decode(""));
            Log.d(TAG, StringDecoder.decode(""));
            sizeHandler.sendEmptyMessage(SizeHandler.MSG_LOAD_ENTRIES);
        }
    }

    /**
     * Returns a copy taken under the entries monitor, so the caller can iterate while the worker
     * adds or removes entries; the elapsed time logged is how long that monitor took to acquire.
     */
    public ArrayList<AppEntry> getEntries() {
        LogHelper.debug(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
        long lastStartTime = System.currentTimeMillis();
        synchronized (entries) {
            LogHelper.debug(TAG, StringDecoder.decode("") + Thread.currentThread().getName()
                    + StringDecoder.decode("") + (System.currentTimeMillis() - lastStartTime));
            return new ArrayList<>(entries);
        }
    }

    /**
     * Blocks the caller for at most 500 ms. It records the request under lock, queues
     * MSG_TAKE_PENDING so the worker runs processPending, then waits for cachedResults. On timeout
     * it returns null, and the finished list is later sent to mainHandler as message 1.
     */
    public ArrayList<AppEntry> getAppList(AppFilter filter, Comparator<AppEntry> comparator) {
        LogHelper.debug(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
        synchronized (lock) {
            LogHelper.debug(TAG, StringDecoder.decode(""));
            synchronized (pendingLoaders) {
                LogHelper.debug(TAG, StringDecoder.decode(""));
                // Every message handled by SizeHandler drains pendingLoaders first, so the request
                // is served even if a message of another kind runs before the queued take-pending
                // message.
                pendingLoaders.add(this);
                loadPending = true;
                loadWaiting = false;
                this.filter = filter;
                this.comparator = comparator;
                // Reset so the wait loop below cannot return a result from an earlier request.
                cachedResults = null;
                if (!sizeHandler.hasMessages(SizeHandler.MSG_TAKE_PENDING)) {
                    Message msgTakePending = sizeHandler.obtainMessage(SizeHandler.MSG_TAKE_PENDING);
                    sizeHandler.sendMessage(msgTakePending);
                }
            }
            /** wait up to 500ms for processPending() to deliver the results */
            long now = SystemClock.uptimeMillis();
            long nextTime = now + 500;
            // Loops because wait can return early or spuriously. For example, a call at uptime
            // 1000 has a deadline of 1500; a wakeup at 1200 with no result waits another 300 ms.
            while (cachedResults == null) {
                now = SystemClock.uptimeMillis();
                if (now >= nextTime) {
                    break;
                }
                try {
                    // lock.wait releases lock, which lets processPending on the worker enter its
                    // final synchronized block and publish the result.
                    lock.wait(nextTime - now);
                } catch (InterruptedException e) {
                }
            }
            // Set under lock before returning, so a processPending that finishes later sees it and
            // routes its result to mainHandler.
            loadWaiting = true;
            LogHelper.debug(TAG, StringDecoder.decode("") + (cachedResults == null));
            if (cachedResults != null) {
                Log.d(TAG, StringDecoder.decode("") + cachedResults.size());
            }
            return cachedResults;
        }
    }

    /**
     * asks the main thread handler to refresh the list
     */
    public void requestUpdate(boolean force) {
        if (mainHandler != null) {
            mainHandler.refresh(this, force);
        }
    }

    /**
     * active or un active AppSizeLoader
     */
    public void setActive(boolean active) {
        if (active) {
            start();
        } else {
            stop();
        }
        running = active;
    }

    /**
     * Runs on the worker, taking the pending filter and comparator, building or reusing an entry
     * for each accepted app, loading its label and sizes, and sorting. Label and size loading
     * happen outside lock, so getAppList can time out meanwhile; the result is then either handed
     * to the waiting caller or posted to mainHandler.
     */
    public void processPending() {
        LogHelper.debug(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
        AppFilter filter;
        Comparator<AppEntry> comparator;
        synchronized (lock) {
            // If there is no pending request, there is nothing to do; this also makes duplicate
            // drains of the same loader harmless.
            if (!loadPending) {
                return;
            }
            filter = this.filter;
            comparator = this.comparator;
            loadPending = false;
            this.filter = null;
            this.comparator = null;
        }

        // init() is called once per request, before accept() is used on any app.
        if (filter != null) {
            filter.init();
        }

        List<ApplicationInfo> apps;
        // A copy is taken so broadcasts can change installedApps during the long loop without
        // breaking the iteration.
        synchronized (entriesByPackage) {
            /** each call of processPending, should get latest installedApps */
            apps = new ArrayList<>(installedApps);
        }

        ArrayList<AppEntry> filteredApps = new ArrayList<>();
        LogHelper.info(TAG, StringDecoder.decode(""));
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo info = apps.get(i);
            // A null filter accepts every app.
            if (filter == null || filter.accept(info)) {
                synchronized (entriesByPackage) {
                    LogHelper.verbose(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
                    LogHelper.verbose(TAG, StringDecoder.decode(""));
                    // Each entry is built and loaded under entriesByPackage, so broadcasts and the
                    // size observer cannot change the maps halfway through one app.
                    AppEntry entry = getOrCreateEntry(info);
                    entry.loadLabel(context);
                    entry.loadSizes(context);
                    LogHelper.verbose(TAG, StringDecoder.decode("") + info.packageName + StringDecoder.decode("") + entry);
                    // This app's own package gets an entry but is left out of the returned list.
                    if (!info.packageName.equals(context.getPackageName())) {
                        filteredApps.add(entry);
                    }
                    LogHelper.verbose(TAG, StringDecoder.decode(""));
                }
            }
        }
        // A null comparator makes Collections.sort use the natural ordering of AppEntry.
        Collections.sort(filteredApps, comparator);
        synchronized (lock) {
            LogHelper.debug(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
            // If getAppList set loadPending again during processing, this result is dropped, and
            // the newer request replaces it.
            if (!loadPending) {
                resultList = filteredApps;
                // loadWaiting false means the caller is still inside its wait loop, so it is woken
                // directly with the list.
                if (!loadWaiting) {
                    Log.d(TAG, StringDecoder.decode(""));
                    cachedResults = filteredApps;
                    lock.notifyAll();
                } else if (!mainHandler.hasMessages(1, this)) {
                    Message msgPermit = mainHandler.obtainMessage(1, this);
                    mainHandler.sendMessage(msgPermit);
                }
            }
        }
        // Lowers the priority of the calling thread, which is the worker looper's thread when
        // reached from handleMessage.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Turns package broadcasts into addPackage, removePackage and replacePackage calls on the
     * outer loader.
     */
    private class PackageReceiver extends BroadcastReceiver {
        /**
         * The same receiver is registered twice: once with a data-scheme filter for actions that
         * carry a package URI, and once without a scheme for actions that carry a package list in
         * an extra.
         */
        void register() {
            final IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            filter.addDataScheme(StringDecoder.decode(""));
            context.registerReceiver(this, filter);
            final IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(StringDecoder.decode(""));
            sdFilter.addAction(StringDecoder.decode(""));
            context.registerReceiver(this, sdFilter);
        }

        /**
         * One unregisterReceiver call removes this receiver for both filters it was registered
         * with.
         */
        void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + actionStr);
            if (StringDecoder.decode("").equals(actionStr)) {
                Uri data = intent.getData();
                // The scheme-specific part of the data URI is taken as the package name; this
                // assumes the intent has data, as the scheme filter requires.
                String pkgName = data.getEncodedSchemeSpecificPart();
                addPackage(pkgName);
            } else if (StringDecoder.decode("").equals(actionStr)) {
                Uri data = intent.getData();
                String pkgName = data.getEncodedSchemeSpecificPart();
                removePackage(pkgName);
            } else if (StringDecoder.decode("").equals(actionStr)) {
                Uri data = intent.getData();
                String pkgName = data.getEncodedSchemeSpecificPart();
                replacePackage(pkgName);
            } else if (StringDecoder.decode("").equals(actionStr)
                    || StringDecoder.decode("").equals(actionStr)) {
                // For the list-carrying actions, only one of the two actions replaces each listed
                // package; the other is matched but changes nothing, and a null or empty list is
                // ignored.
                String pkgList[] = intent.getStringArrayExtra(StringDecoder.decode(""));
                if (pkgList != null && pkgList.length != 0
                        && StringDecoder.decode("").equals(actionStr)) {
                    for (String pkgName : pkgList) {
                        replacePackage(pkgName);
                    }
                }
            }
        }
    }

    /**
     * Runs the load chain on the worker looper: MSG_LOAD_ENTRIES creates entries six at a time,
     * MSG_LOAD_ICONS loads two icons per message, and MSG_LOAD_SIZES requests one package's sizes
     * at a time, with each step posting the next.
     */
    class SizeHandler extends Handler {
        /**
         * Ensures message 6 with argument 1 goes to mainHandler once per load round; the final
         * MSG_LOAD_SIZES pass sends 6 with 0 and clears it.
         */
        boolean progressShown;

        static final int MSG_LOAD_ENTRIES = 2;
        static final int MSG_LOAD_SIZES = 4;
        static final int MSG_LOAD_ICONS = 3;
        static final int MSG_TAKE_PENDING = 1;
        /**
         * Caps icon loads per MSG_LOAD_ICONS message; the entry batch size of 6 is written inline
         * in MSG_LOAD_ENTRIES instead.
         */
        static final int MAX_ITEMS_PER_LOAD = 2;

        public SizeHandler(Looper looper) {
            super(looper);
        }

        /**
         * Receives asynchronous size results for the reflective requests. It updates the matching
         * entry, posts message 4 with the package name when any size changed, and re-queues
         * MSG_LOAD_SIZES to move on.
         */
        public final IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, final boolean succeeded) {
                // Runs under entriesByPackage, so it is ordered against the size loop that reads
                // loadingPackage and the entries.
                synchronized (entriesByPackage) {
                    Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                    AppEntry appEntry = entriesByPackage.get(stats.packageName);
                    if (appEntry != null) {
                        boolean hasChanged = false;
                        synchronized (appEntry) {
                            appEntry.stale = false;
                            appEntry.lastUpdate = 0;
                            // Example: code 10, data 5, cache 2, external code 1, obb 0, external
                            // data 3, media 0 gives external app 1, external data 3 and internal
                            // 15, so the total is 1 + 3 + 15 + 2 = 21. External cache is stored
                            // but not added to the total.
                            long externalAppSize = stats.externalCodeSize + stats.externalObbSize;
                            long externalDataSize = stats.externalDataSize + stats.externalMediaSize;
                            long cacheSize = stats.cacheSize;
                            /** Sum apps's total size*/
                            long totalSize = externalAppSize + externalDataSize + sumInternalSize(stats) + cacheSize;
                            // Formatted strings and message 4 are produced only when one of the
                            // stored values actually differs.
                            if (appEntry.totalSize != totalSize
                                    || appEntry.cacheSize != stats.cacheSize
                                    || appEntry.codeSize != stats.codeSize
                                    || appEntry.dataSize != stats.dataSize
                                    || appEntry.externalAppSize != externalAppSize
                                    || appEntry.externalDataSize != externalDataSize
                                    || appEntry.externalCacheSize != stats.externalCacheSize) {
                                appEntry.totalSize = totalSize;
                                appEntry.cacheSize = stats.cacheSize;
                                appEntry.codeSize = stats.codeSize;
                                appEntry.dataSize = stats.dataSize;
                                appEntry.externalAppSize = externalAppSize;
                                appEntry.externalDataSize = externalDataSize;
                                appEntry.externalCacheSize = stats.externalCacheSize;
                                appEntry.formattedTotal = formatSize(appEntry.totalSize);
                                appEntry.internalSize = sumInternalSize(stats);
                                appEntry.formattedInternal = formatSize(appEntry.internalSize);
                                appEntry.externalSize = sumExternalSize(stats);
                                appEntry.formattedExternal = formatSize(appEntry.externalSize);
                                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + appEntry.label + " " + appEntry + StringDecoder.decode("") + appEntry.formattedTotal);
                                hasChanged = true;
                            }
                        }
                        if (hasChanged) {
                            Message msg = mainHandler.obtainMessage(4, stats.packageName);
                            mainHandler.sendMessage(msg);
                        }
                    }
                    // A callback continues the chain only if it is for the package being loaded,
                    // or if nothing is loading; any other callback updates its entry but does not
                    // re-queue.
                    if (loadingPackage == null || loadingPackage.equals(stats.packageName)) {
                        loadingPackage = null;
                        sendEmptyMessage(MSG_LOAD_SIZES);
                    }
                    Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        };

        /**
         * Get the external file system stats in bytes.
         */
        private long sumExternalSize(PackageStats stats) {
            // Adds all five external fields, including cache, unlike the total computed in the
            // observer; a null stats object yields -2.
            if (stats != null) {
                return stats.externalCodeSize + stats.externalDataSize
                        + stats.externalCacheSize + stats.externalMediaSize + stats.externalObbSize;
            }
            return -2L;
        }

        /** Get the internal file system stats in bytes.  */
        private long sumInternalSize(PackageStats stats) {
            // Code plus data only; cache is counted separately in the total.
            if (stats != null) {
                return stats.codeSize + stats.dataSize;
            }
            return -2L;
        }

        /**
         * A negative size, such as the -2 from a null stats object, gives a null string instead of
         * a formatted one.
         */
        private String formatSize(long size) {
            if (size >= 0) {
                return Formatter.formatFileSize(context, size);
            }
            return null;
        }

        /**
         * Same logic as the outer getOrCreateEntry, and shared state as well: it uses the outer
         * maps and nextId, so ids stay unique across both. The caller must hold entriesByPackage.
         */
        AppEntry getOrCreateEntry(ApplicationInfo appInfo) {
            AppEntry entry = entriesByPackage.get(appInfo.packageName);
            Log.v(StringDecoder.decode(""), StringDecoder.decode("") + appInfo.packageName + StringDecoder.decode("") + entry);
            if (entry == null) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + appInfo.packageName);
                entry = new AppEntry(context, appInfo, nextId++);
                entriesByPackage.put(appInfo.packageName, entry);
                synchronized (entries) {
                    entries.add(entry);
                }

            } else if (entry.appInfo != appInfo) {
                entry.appInfo = appInfo;
            }
            return entry;
        }

        @Override
        public void handleMessage(Message msg) {
            // The pending list is swapped out under its monitor and processed outside it, so
            // getAppList can add new requests while processPending runs. This runs for every
            // message, and MSG_TAKE_PENDING has no case below, so draining is all it does.
            ArrayList<AppSizeLoader> pendingLoaders = null;
            synchronized (AppSizeLoader.this.pendingLoaders) {
                if (AppSizeLoader.this.pendingLoaders.size() > 0) {
                    pendingLoaders = new ArrayList<>(AppSizeLoader.this.pendingLoaders);
                    AppSizeLoader.this.pendingLoaders.clear();
                }
            }
            if (pendingLoaders != null) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + pendingLoaders.size());
                for (int i = 0; i < pendingLoaders.size(); i++) {
                    pendingLoaders.get(i).processPending();
                }
            }
            switch (msg.what) {
                // Creates entries for at most 6 apps that lack one per message. For example, 14
                // new apps take three messages (6, 6, then 2); the third finds fewer than 6 and
                // moves on to icons.
                case MSG_LOAD_ENTRIES: {
                    int num = 0;
                    System.currentTimeMillis();
                    synchronized (entriesByPackage) {
                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                        for (int i = 0; i < installedApps.size()
                                && num < 6; i++) {
                            if (!progressShown) {
                                progressShown = true;
                                Message reportStart = mainHandler.obtainMessage(6, Integer.valueOf(1));
                                mainHandler.sendMessage(reportStart);
                            }
                            ApplicationInfo appInfo = installedApps.get(i);
                            // Apps that already have an entry are skipped and not counted, so a
                            // pass over a fully loaded list finds 0 and ends the batching at once.
                            if (entriesByPackage.get(appInfo.packageName) == null) {
                                num++;
                                getOrCreateEntry(appInfo);
                            }
                        }

                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    // A full batch of 6 may have left more apps, so the handler re-posts itself;
                    // yielding between batches lets other messages and broadcasts run.
                    if (num >= 6) {
                        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        sendEmptyMessage(MSG_LOAD_ENTRIES);
                    } else {
                        if (!mainHandler.hasMessages(7)) {
                            mainHandler.sendEmptyMessage(7);
                        }
                        sendEmptyMessage(MSG_LOAD_ICONS);
                    }
                    break;
                }
                // Loads at most two icons per message; for example, 5 entries without icons take
                // three messages (2, 2, then 1) before sizes start.
                case MSG_LOAD_ICONS: {
                    int numDone = 0;
                    synchronized (entriesByPackage) {
                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                        for (int i = 0; i < entries.size()
                                && numDone < MAX_ITEMS_PER_LOAD; i++) {
                            AppEntry entry = entries.get(i);
                            // Entries that already have a loaded icon are skipped; only entries
                            // whose loadIcon returns true count toward the limit.
                            if (entry.icon != null && entry.iconLoaded) {
                                continue;
                            }
                            synchronized (entry) {
                                if (entry.loadIcon(context, packageManager)) {
                                    if (!progressShown) {
                                        progressShown = true;
                                        Message reportStart = mainHandler.obtainMessage(6, Integer.valueOf(1));
                                        mainHandler.sendMessage(reportStart);
                                    }
                                    numDone++;
                                }
                            }
                        }

                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    // Message 3 goes to mainHandler only if some icon was loaded, and only if one
                    // is not already queued.
                    if (numDone > 0) {
                        if (!mainHandler.hasMessages(3)) {
                            mainHandler.sendEmptyMessage(3);
                        }
                    }
                    if (numDone >= MAX_ITEMS_PER_LOAD) {
                        sendEmptyMessage(MSG_LOAD_ICONS);
                    } else {
                        sendEmptyMessage(MSG_LOAD_SIZES);
                    }
                    break;
                }
                // Requests sizes for one entry at a time. It picks the first entry whose totalSize
                // is -1 or which is stale, and ends the pass there whether or not a request was
                // sent. When no entry needs sizes, it reports completion to mainHandler.
                case MSG_LOAD_SIZES: {
                    synchronized (entriesByPackage) {
                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                        // A request is still outstanding; its callback or error path clears
                        // loadingPackage and re-queues this message.
                        if (loadingPackage != null) {
                            Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                            return;
                        }
                        final long now = SystemClock.uptimeMillis();
                        for (int i = 0; i < entries.size(); i++) {
                            AppEntry entry = entries.get(i);
                            if (entry.totalSize == -1L
                                    || entry.stale) {
                                // a request made within the last 20 seconds is still awaited
                                if (entry.lastUpdate == 0
                                        || entry.lastUpdate < (now - 20 * 1000)) {
                                    if (!progressShown) {
                                        progressShown = true;
                                        Message reportStart = mainHandler.obtainMessage(6, Integer.valueOf(1));
                                        mainHandler.sendMessage(reportStart);
                                    }
                                    // Stamping lastUpdate sets the 20-second window. For example,
                                    // a request at uptime 10000 is not repeated until now passes
                                    // 30000.
                                    entry.lastUpdate = now;
                                    // Set before the request so the observer callback can match
                                    // it; it stays set until the result or an error clears it.
                                    loadingPackage = entry.appInfo.packageName;
                                    int sdkVersion = Build.VERSION.SDK_INT;
                                    if (loadingPackage != null) {
                                        try {
                                            Class<?> packageManagerClass = packageManager.getClass();
                                            if (sdkVersion >= Build.VERSION_CODES.O) {
                                                // On this branch the size query is synchronous, so
                                                // the entry is updated here and loadingPackage is
                                                // cleared right away.
                                                List<StorageStats> statsPerUser = StorageStatsUtils.queryStorageStats(context, loadingPackage);
                                                // An empty result clears loadingPackage and
                                                // re-queues this message; the entry keeps its fresh
                                                // lastUpdate, so it is not requested again within 20
                                                // seconds.
                                                if (statsPerUser == null || statsPerUser.isEmpty()) {
                                                    loadingPackage = null;
                                                    sendEmptyMessage(MSG_LOAD_SIZES);
                                                }
                                                if (statsPerUser != null) {
                                                    if (statsPerUser.size() > 0) {
                                                        long externalAppSize, externalDataSize, externalCacheSize, totalSize;
                                                        boolean changed = false;
                                                        // Only the first returned StorageStats is used.
                                                        StorageStats stats = statsPerUser.get(0);
                                                        stats.getAppBytes();
                                                        stats.getCacheBytes();
                                                        stats.getDataBytes();
                                                        entry.stale = false;
                                                        entry.lastUpdate = 0;
                                                        externalAppSize = stats.getAppBytes();
                                                        externalDataSize = stats.getDataBytes();
                                                        externalCacheSize = stats.getCacheBytes();
                                                        // StorageStats data bytes already include cache
                                                        // bytes, so the total is app plus data; for example,
                                                        // 40 MB of app and 10 MB of data give 50 MB.
                                                        totalSize = externalAppSize + externalDataSize;
                                                        if (entry.totalSize == totalSize
                                                                && entry.cacheSize == stats.getCacheBytes()
                                                                && entry.codeSize == stats.getAppBytes()
                                                                && entry.dataSize == stats.getDataBytes()
                                                                && entry.externalAppSize == externalAppSize
                                                                && entry.externalDataSize == externalDataSize
                                                                && entry.externalCacheSize == externalCacheSize) {
                                                            changed = false;
                                                        } else {
                                                            entry.totalSize = totalSize;
                                                            entry.cacheSize = stats.getCacheBytes();
                                                            entry.codeSize = stats.getAppBytes();
                                                            entry.dataSize = stats.getDataBytes();
                                                            entry.externalAppSize = externalAppSize;
                                                            entry.externalDataSize = externalDataSize;
                                                            entry.externalCacheSize = externalCacheSize;
                                                            entry.formattedTotal = formatSize(entry.totalSize);
                                                            // Internal and external size are both set to app
                                                            // plus data on this branch.
                                                            entry.internalSize = stats.getAppBytes() + stats.getDataBytes();
                                                            entry.formattedInternal = formatSize(entry.internalSize);
                                                            entry.externalSize = stats.getAppBytes() + stats.getDataBytes();
                                                            entry.formattedExternal = formatSize(entry.externalSize);
                                                            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entry.label + " " + entry + StringDecoder.decode("") + entry.formattedTotal);
                                                            changed = true;
                                                        }
                                                        if (changed) {
                                                            Message sizeMsg = mainHandler
                                                                    .obtainMessage(4, loadingPackage);
                                                            mainHandler.sendMessage(sizeMsg);
                                                        }

                                                        // Clears loadingPackage and re-queues this message
                                                        // so the next entry that needs sizes is picked up.
                                                        String pending = loadingPackage;
                                                        if (pending == null || pending.equals(pending)) {
                                                            loadingPackage = null;
                                                            sendEmptyMessage(MSG_LOAD_SIZES);
                                                        }
                                                    }
                                                }
                                            } else if (sdkVersion >= Build.VERSION_CODES.N) {
                                                // The user id is obtained reflectively and passed
                                                // with statsObserver to a size method looked up by
                                                // name; the result arrives later in
                                                // onGetStatsCompleted, which clears loadingPackage.
                                                int userId = (Integer) UserHandle.class.getDeclaredMethod(StringDecoder.decode("")).invoke(packageManager);
                                                Method getPackageSizeInfoAsUser = packageManagerClass.getDeclaredMethod(
                                                        StringDecoder.decode(""), String.class,
                                                        int.class, IPackageStatsObserver.class);
                                                getPackageSizeInfoAsUser.invoke(packageManager, loadingPackage,
                                                        userId, statsObserver);
                                            } else if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
                                                int userId = (Integer) UserHandle.class.getDeclaredMethod(StringDecoder.decode("")).invoke(packageManager);
                                                Method getPackageSizeInfoAsUser = packageManagerClass.getDeclaredMethod(
                                                        StringDecoder.decode(""), String.class,
                                                        int.class, IPackageStatsObserver.class);
                                                getPackageSizeInfoAsUser.invoke(packageManager, loadingPackage,
                                                        userId, statsObserver);
                                            } else {
                                                // This branch calls a size method without a user id,
                                                // found by name and also reporting through
                                                // statsObserver.
                                                Method getPackageSizeInfo = packageManagerClass.getDeclaredMethod(
                                                        StringDecoder.decode(""), String.class,
                                                        IPackageStatsObserver.class);
                                                getPackageSizeInfo.invoke(packageManager, loadingPackage,
                                                        statsObserver);
                                            }
                                        } catch (Exception e) {
                                            // Any reflection or query failure clears
                                            // loadingPackage and re-queues this message, so the
                                            // chain does not stall on a request that was never
                                            // sent.
                                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                                            e.printStackTrace();
                                            loadingPackage = null;
                                            sendEmptyMessage(MSG_LOAD_SIZES);
                                        }
                                    }
                                }
                                Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                                // Only the first entry that needs sizes is handled per message;
                                // further entries wait for the next MSG_LOAD_SIZES.
                                return;
                            }
                        }
                        // Reached only when no entry is missing sizes or stale. Message 5 and
                        // message 6 with argument 0 are sent only if message 5 is not already
                        // queued, and progressShown is reset so the next round reports its start
                        // again.
                        if (!mainHandler.hasMessages(5)) {
                            mainHandler.sendEmptyMessage(5);
                            progressShown = false;
                            Message reportDone = mainHandler.obtainMessage(6, Integer.valueOf(0));
                            mainHandler.sendMessage(reportDone);
                        }
                        Log.v(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    break;
                }
            }
        }
    }
}
