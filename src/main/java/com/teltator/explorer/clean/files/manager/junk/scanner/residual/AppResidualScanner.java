/*
 * Finds directories left behind by apps that are no longer installed. startScan runs scanResiduals
 * on an IO thread and delivers results to the listeners on the main thread. scanResiduals first
 * collects the lowercase labels of installed apps, then reads the rule database in pages of 200
 * rows. Each row whose label is null or not among those labels, and whose size is positive, is
 * added to the shared items list and emitted. When the stream completes, finishScan reports the
 * APP_RESIDUAL category as done, but only if scanResiduals has set the finished flag.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.residual;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.database.JunkDatabaseHelper;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 卸载残留扫描：按页读取规则库中的残留目录，目录仍在而应用已不在时记为垃圾
 */
public class AppResidualScanner extends JunkScanner {
    private static final String TAG = AppResidualScanner.class.getSimpleName();
    /**
     * Rows requested per query; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 200;

    public AppResidualScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    /**
     * The returned Disposable lets the caller stop the scan; the paging loop checks isDisposed
     * before each query, so it stops at the next page boundary.
     */
    public Disposable startScan(final List<JunkScanListener> listeners) {
        return Observable.create((ObservableEmitter<JunkItem> emitter) -> scanResiduals(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                    // With a null or empty listener list, items are still collected into items,
                    // just not reported.
                    if (listeners != null && listeners.size() > 0) {
                        for (JunkScanListener listener : listeners) {
                            listener.onJunkFound(junkItem);
                        }
                    }
                }, throwable -> LogHelper.debug(TAG, throwable.getMessage()),
                        () -> finishScan(listeners));
    }

    private void scanResiduals(ObservableEmitter<JunkItem> emitter) {
        try {
            // Labels are loaded once before paging; both sides are lowercased with the default
            // locale, so a row labelled "Maps" matches an installed app labelled "maps".
            Set<String> installedLabels = loadInstalledLabels();
            JunkDatabaseHelper db = new JunkDatabaseHelper(context);
            // Offsets advance 0, 200, 400 and so on; if the third page returns 57 rows, the loop
            // ends after handling them.
            int offset = 0;
            while (!emitter.isDisposed()) {
                List<AppResidualItem> page = db.queryJunkItems(offset, PAGE_SIZE);
                if (page == null || page.isEmpty()) {
                    break;
                }
                for (AppResidualItem item : page) {
                    // 应用仍安装时，目录属于该应用，不算残留
                    if (item.getLabel() != null
                            && installedLabels.contains(item.getLabel().toLowerCase(Locale.getDefault()))) {
                        continue;
                    }
                    // Rows reporting a size of 0 or less are neither stored nor emitted, even when
                    // no installed app matches.
                    if (item.getSize() > 0) {
                        // items is the list given to the constructor, so the caller also sees
                        // results there; it is appended to from the IO thread.
                        items.add(item);
                        emitter.onNext(item);
                    }
                }
                // When the row count is an exact multiple of 200, one more query runs, returns an
                // empty page and ends the loop at the earlier check.
                if (page.size() < PAGE_SIZE) {
                    break;
                }
                offset += PAGE_SIZE;
            }
        } catch (Exception e) {
            // 规则库打不开时跳过本类扫描，其余扫描继续
            LogHelper.debug(TAG, String.valueOf(e.getMessage()));
        }

        // Reached after a normal end and also after a caught exception, so the category is still
        // reported finished when the database could not be read.
        finished = true;
        emitter.onComplete();
    }

    /**
     * Distinct apps that share a label collapse into one entry. If the PackageManager or its list
     * is null, the set is empty and every positive-size row is reported as residual.
     */
    private Set<String> loadInstalledLabels() {
        Set<String> labels = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return labels;
        }
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        if (apps == null) {
            return labels;
        }
        for (ApplicationInfo info : apps) {
            CharSequence label = info.loadLabel(pm);
            if (label != null) {
                labels.add(label.toString().toLowerCase(Locale.getDefault()));
            }
        }
        return labels;
    }

    /**
     * Runs from onComplete only; if the stream ends through the error handler instead, listeners
     * never get onCategoryFinished.
     */
    private void finishScan(List<JunkScanListener> listeners) {
        if (finished && listeners != null && listeners.size() > 0) {
            for (JunkScanListener listener : listeners) {
                listener.onCategoryFinished(JunkType.APP_RESIDUAL);
            }
        }
    }
}
