/*
 * Walks external storage to a fixed depth and sorts files by name suffix into two grouped items,
 * one for temporary files and one for log files. Each group whose size is positive is reported.
 * startScan resets both groups, runs the walk on a new thread, and forwards found items to every
 * listener on the main thread. Completion tells listeners that the TMP_LOG category is finished.
 * The two group fields are shared by startScan and the recursive walk, so two scans on one
 * instance must not overlap.
 */
package com.teltator.explorer.clean.files.manager.junk.tmplog;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

public class TmpLogScanner extends JunkScanner {

    private static final String TAG = "";

    /**
     * The storage root is depth 0, so files inside directories up to four levels below the root
     * are examined.
     */
    private final int maxDepth = 4;

    private TmpLogJunk logItem;
    private TmpLogJunk tmpItem;

    public TmpLogScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public io.reactivex.disposables.Disposable startScan(final List<JunkScanListener> listeners) {
        // Cleared so that each scan builds fresh groups instead of adding paths to the previous
        // scan's items.
        logItem = null;
        tmpItem = null;
        return io.reactivex.Observable.<JunkItem>create(emitter -> emitLogFiles(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                    if (listeners != null && listeners.size() > 0) {
                        for (JunkScanListener listener : listeners) {
                            listener.onJunkFound(junkItem);
                        }
                    }
                }, throwable -> {
                    LogHelper.debug(TAG, throwable.getMessage());
                }, () -> finishScan(listeners));
    }

    private void emitLogFiles(ObservableEmitter emitter) throws Exception {
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir != null) {
            scanDirectory(storageDir, 0);
        }
        // A group is emitted only if it was created and its summed size is positive. A group made
        // only of empty files is dropped.
        if (logItem != null && logItem.getSize() > 0) {
            items.add(logItem);
            Log.d(TAG, StringDecoder.decode(""));
            emitter.onNext(logItem);
        }
        if (tmpItem != null && tmpItem.getSize() > 0) {
            items.add(tmpItem);
            Log.d(TAG, StringDecoder.decode("")
                    + tmpItem.getSize());
            emitter.onNext(tmpItem);
        }
        finished = true;
        emitter.onComplete();
    }

    private void scanDirectory(File rootDir, int depth) {
        if (rootDir == null || !rootDir.exists() || depth > maxDepth)
            return;
        File[] files = rootDir.listFiles();
        // listFiles returns null for an unreadable directory or an I/O error, so those are skipped
        // like empty ones.
        if (files == null || files.length == 0)
            return;
        for (File childFile : files) {
            if (childFile.isFile()) {
                String name = childFile.getName();
                if (name.endsWith(StringDecoder.decode(""))) {
                    // Groups are created on the first matching file, so a scan with no matches
                    // leaves them null.
                    if (tmpItem == null) {
                        tmpItem = new TmpLogJunk(context,
                                context.getString(R.string.junk_tmp_log_category_tmp),
                                R.drawable.ic_list_tmp);
                    }
                    tmpItem.addPath(childFile.getAbsolutePath());
                } else if (name.endsWith(StringDecoder.decode(""))
                        || name.endsWith(StringDecoder.decode(""))) {
                    if (logItem == null) {
                        logItem = new TmpLogJunk(context,
                                context.getString(R.string.junk_tmp_log_category_log),
                                R.drawable.ic_list_log);
                    }
                    logItem.addPath(childFile.getAbsolutePath());
                }
            } else if (depth < maxDepth) {
                // Anything that is not a regular file is treated as a directory. A path that is
                // not a directory gets null from listFiles and returns at once.
                scanDirectory(childFile, depth + 1);
            }
        }
    }

    private void finishScan(List<JunkScanListener> listeners) throws Exception {
        if (finished && listeners != null && listeners.size() > 0) {
            for (JunkScanListener listener : listeners) {
                listener.onCategoryFinished(JunkType.TMP_LOG);
            }
        }
    }
}
