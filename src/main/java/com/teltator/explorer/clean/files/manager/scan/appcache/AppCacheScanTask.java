/*
 * Finds app cache junk in two sequential passes on an I/O thread. First, on API 23 and above, it
 * sweeps other apps' external cache folders into one LeftoverCacheItem; then it looks up every
 * installed package in the rule database. Found items are added to the shared list and sent to
 * listeners on the main thread. Once the database pass sets finished, listeners get the
 * category-finished callback and the scan duration is logged.
 */
package com.teltator.explorer.clean.files.manager.scan.appcache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.database.JunkDatabaseHelper;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppCacheScanTask extends JunkScanner {
    private final static String TAG = "";
    private List<PackageInfo> packageInfos = new LinkedList<>();

    public AppCacheScanTask(Context context, List<JunkItem> items) {
        super(context, items);
    }

    private Observable<JunkItem> createAppCacheObservable() {
        return Observable.create(
                e -> scanAppCaches(e)
        );
    }

    /**
     * Returns the parent of this app's external cache directory. For example,
     * /storage/emulated/0/Android/data/com.x/cache with package com.x gives
     * /storage/emulated/0/Android/data/. The result is an empty string when there is no external
     * cache dir. The path must contain the package name, or indexOf gives -1 and substring throws.
     */
    public static String getExternalCacheRoot(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        String root = externalCacheDir == null ? null : externalCacheDir.getAbsolutePath();

        if (TextUtils.isEmpty(root)) {
            return "";
        } else {
            // 截取包名之前的父目录
            int endIndex = root.indexOf(context.getPackageName());
            return root.substring(0, endIndex);
        }
    }

    private Observable<JunkItem> createSystemCacheObservable() {
        final int apiVersion = android.os.Build.VERSION.SDK_INT;
        // Returning null lets startScan leave out the leftover pass on older API levels.
        if (apiVersion >= android.os.Build.VERSION_CODES.M && context != null) {
            return Observable.create(
                    e -> scanExternalLeftovers(e)
            );
        }

        return null;
    }

    private void scanAppCaches(io.reactivex.ObservableEmitter e) throws Exception {
        List<PackageInfo> allPackages = PackageUtils.getInstalledPackages(context);

        AppCacheItem item;
        JunkDatabaseHelper db = new JunkDatabaseHelper(context);
        Map<String, AppCacheItem> packages = null;
        // A database failure leaves packages null, so the loop emits nothing but the scan still
        // completes.
        try { packages = db.queryPackages(allPackages); } catch (Exception dbError) { dbError.printStackTrace(); } // rule database unavailable: go on without it

        for (PackageInfo pk : allPackages) {
            item = null;

            // 在数据库中查询
            if (packages != null) {
                item = packages.get(pk.packageName);
            }

            // Items without a positive size are dropped before the ApplicationInfo lookup. The
            // second size check reads the value cached by the first.
            if (item != null && item.getSize() > 0) {
                try {
                    if (context.getPackageManager() != null) {
                        // ApplicationInfo is attached so the item can load its icon; if the lookup
                        // fails, the item is kept but has no icon.
                        item.setApplicationInfo(
                                context.getPackageManager().getApplicationInfo(item.packageName, 0));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // 返回垃圾项
                if (item.getSize() > 0) {
                    e.onNext(item);
                }
            }
        }

        // finished must be set before onComplete so that onScanFinished, which runs after
        // completion, sends the callbacks.
        finished = true;
        e.onComplete();
    }

    private void scanExternalLeftovers(io.reactivex.ObservableEmitter e) throws Exception {
        String cacheRootPath = getExternalCacheRoot(context);

        LeftoverCacheItem item;
        File root = new File(cacheRootPath);
        String path;

        // 遍历根目录
        File[] roots = root.listFiles();
        if (roots != null && roots.length > 0) {
            // A single item collects the cache folders of every other package, so at most one
            // leftover item is emitted.
            item = new LeftoverCacheItem(context);

            for (File file : roots) {
                path = file.getAbsolutePath();
                // Skips this app's own folder; every other folder contributes its fixed cache
                // child if that child exists.
                if (!path.contains(context.getPackageName())) {
                    File cacheFile = new File(file, StringDecoder.decode(""));
                    if (cacheFile.exists()) {
                        path = cacheFile.getAbsolutePath();
                        item.addPath(path);
                    }
                }
            }

            if (item.getSize() > 0) {
                e.onNext(item);
            }
        }

        // This pass does not set finished; only the database pass does.
        e.onComplete();
    }

    /**
     * Runs on the main thread, so unlike the ad-cache scan, the shared items list is changed here
     * rather than on the I/O thread.
     */
    private void onCacheFound(List<JunkScanListener> scanListeners, JunkItem junkItem) throws Exception {
        // 将已获取的缓存项目添加到列表中
        items.add(junkItem);

        if ((scanListeners != null) && scanListeners.size() > 0) {
            for (JunkScanListener scanListener : scanListeners) {
                scanListener.onJunkFound(junkItem);
            }
        }
    }

    private void onScanFinished(long start, List<JunkScanListener> scanListeners) throws Exception {
        if (finished) {
            // Integer division truncates, so 2500 ms is logged as 2.
            long seconds = (new Date().getTime() - start) / 1000; // 从毫秒转换为秒
            Log.i(TAG, StringDecoder.decode("") + seconds + StringDecoder.decode(""));

            if ((scanListeners != null) && scanListeners.size() > 0) {
                for (JunkScanListener scanListener : scanListeners) {
                    scanListener.onCategoryFinished(JunkType.APP_CACHE);
                }
            }
        }
    }

    public io.reactivex.disposables.Disposable startScan(final List<JunkScanListener> scanListeners) {
        Observable<JunkItem> firstObservable, secondObservable;
        List<Observable<JunkItem>> observables = new LinkedList<>();

        // The leftover pass is queued before the database pass. concat subscribes to the next pass
        // only after the previous one completes, and an error in either pass ends the chain in
        // onError without the finish callback.
        secondObservable = createSystemCacheObservable();
        if (secondObservable != null) {
            observables.add(secondObservable);
        }
        firstObservable = createAppCacheObservable();
        observables.add(firstObservable);

        final long start = new Date().getTime();

        return Observable.concat(observables)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        junkItem -> onCacheFound(scanListeners, junkItem),
                        throwable -> LogHelper.debug(TAG, throwable.getMessage()),
                        () -> onScanFinished(start, scanListeners)
                );
    }
}
