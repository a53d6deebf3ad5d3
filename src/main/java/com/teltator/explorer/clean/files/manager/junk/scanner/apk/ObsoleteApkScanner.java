/*
 * Finds APK files under external storage on an IO thread and reports each one to the listeners on
 * the main thread. scanApks walks the storage tree through scanDirectory. Each non-empty .apk file
 * is added as an item to the shared items list and emitted. When the walk ends, scanApks sets
 * finished and completes, which makes finishScan tell every listener that the obsolete-APK
 * category is done. Disposing the returned Disposable stops the walk from entering further
 * folders.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.apk;

import android.content.Context;
import android.os.Environment;

import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 安装包扫描：遍历 sd 卡查找 .apk 文件
 */
public class ObsoleteApkScanner extends JunkScanner {
    private static final String TAG = ObsoleteApkScanner.class.getSimpleName();
    private static final String APK_SUFFIX = ".apk";

    private final int maxDepth = 5;

    public ObsoleteApkScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public Disposable startScan(final List<JunkScanListener> listeners) {
        return Observable.create((ObservableEmitter<JunkItem> emitter) -> scanApks(emitter))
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

    private void scanApks(ObservableEmitter<JunkItem> emitter) {
        try {
            File storageDir = Environment.getExternalStorageDirectory();
            if (storageDir != null) {
                scanDirectory(storageDir, 0, emitter);
            }
        } catch (Exception e) {
            LogHelper.debug(TAG, String.valueOf(e.getMessage()));
        }
        // finished is set even after an exception, so a walk cut short by an error still reports
        // the category as finished.
        finished = true;
        emitter.onComplete();
    }

    private void scanDirectory(File dir, int depth, ObservableEmitter<JunkItem> emitter) {
        // Depth counts from 0 at the storage root, so folders up to five levels below it are
        // listed; this check and the one before recursing both bound it.
        if (dir == null || !dir.exists() || depth > maxDepth || emitter.isDisposed()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null for folders that cannot be read, and those folders are skipped.
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isFile()) {
                // The suffix test ignores case, so .APK also matches; zero-length files are left
                // out.
                if (child.getName().toLowerCase(Locale.ROOT).endsWith(APK_SUFFIX) && child.length() > 0) {
                    ObsoleteApkItem item = new ObsoleteApkItem(context, child);
                    items.add(item);
                    emitter.onNext(item);
                }
            } else if (depth < maxDepth) {
                scanDirectory(child, depth + 1, emitter);
            }
        }
    }

    private void finishScan(List<JunkScanListener> listeners) {
        if (finished && listeners != null && listeners.size() > 0) {
            for (JunkScanListener listener : listeners) {
                listener.onCategoryFinished(JunkType.OBSOLETE_APK);
            }
        }
    }
}
