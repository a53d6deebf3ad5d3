/*
 * Scans for advertising caches on an I/O thread. Each database entry becomes an AdCacheItem, and
 * those with content are added to the shared item list and pushed to listeners on the main thread.
 * When the stream completes, listeners get a category-finished callback for ad caches.
 */
package com.teltator.explorer.clean.files.manager.scan.adcache;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.database.JunkDatabaseHelper;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Map;

public class AdCacheScanTask  extends JunkScanner {
    private static final String TAG = "f";

    public AdCacheScanTask(Context context, List<JunkItem> items) {
        super(context, items);
    }

    /**
     * Runs on the io scheduler. A failure on one entry is printed and that entry is skipped, while
     * a failure reading the database is swallowed. Either way finished is set and the stream
     * completes, so the finish callback still fires after a database failure.
     */
    private void scanAdCaches(ObservableEmitter e) throws Exception {
        JunkDatabaseHelper db = new JunkDatabaseHelper(context);

        try {
            Map<String, String> adCaches = db.getKeyValues();

            for (Map.Entry<String, String> entry : adCaches.entrySet()) {
                try {
                    // The map key is passed as the path pattern and the value as the display
                    // label.
                    AdCacheItem item = new AdCacheItem(context, entry.getValue(), entry.getKey());
                    if (item.getSize() > 0) {
                        // The item is added to items here, on the I/O thread, before listeners
                        // hear of it on the main thread.
                        items.add(item);
                        e.onNext(item);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e12) {
        }

        finished = true;
        e.onComplete();
    }

    private void finishScan(List<JunkScanListener> scanListeners) throws Exception {
        // Callbacks are sent only when finished was set, which scanAdCaches does just before
        // completing.
        if (finished && (scanListeners != null) && scanListeners.size() > 0) {
            for (JunkScanListener scanListener : scanListeners) {
                scanListener.onCategoryFinished(JunkType.AD_CACHE);
            }
        }
    }

    public io.reactivex.disposables.Disposable startScan(final List<JunkScanListener> scanListeners) {
        return io.reactivex.Observable.<JunkItem>create(
                e -> scanAdCaches(e)
        )
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
                adCacheItem -> {
                    if ((scanListeners != null) && scanListeners.size() > 0) {
                        for (JunkScanListener scanListener : scanListeners) {
                            scanListener.onJunkFound(adCacheItem);
                        }
                    }
                },
                throwable -> LogHelper.debug(TAG, throwable.getMessage()),
                () -> finishScan(scanListeners)
        );
    }
}
