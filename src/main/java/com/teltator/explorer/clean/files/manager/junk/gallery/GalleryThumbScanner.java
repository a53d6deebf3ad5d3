/*
 * Checks one location under external storage for thumbnail data and reports it as at most one
 * GalleryThumbJunk. startScan runs the check on the RxJava io scheduler. It hands each found item
 * to every listener on the Android main thread. On completion it tells each listener that the
 * GALLERY_THUMB category is done. The emitter also appends the item to the shared items list and
 * sets finished before completing, and finishScan checks that flag.
 */
package com.teltator.explorer.clean.files.manager.junk.gallery;

import android.content.Context;
import android.os.Environment;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanner;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

public class GalleryThumbScanner extends JunkScanner {

    private static final String TAG = "";

    public GalleryThumbScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public io.reactivex.disposables.Disposable startScan(final List<JunkScanListener> listeners) {
        return io.reactivex.Observable.<JunkItem>create(emitter -> emitGalleryThumbs(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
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

    /**
     * The target is resolved against the external storage root. An item is emitted only when the
     * location exists and FileUtils.getFileSize reports more than zero bytes; otherwise the scan
     * completes with no item.
     */
    private void emitGalleryThumbs(ObservableEmitter emitter) throws Exception {
        File file = new File(
                Environment.getExternalStorageDirectory(),
                StringDecoder.decode(""));
        if (file.exists()) {
            long size = FileUtils.getFileSize(file);
            if (size > 0) {
                GalleryThumbJunk junk = new GalleryThumbJunk(
                        context,
                        StringDecoder.decode(""),
                        file.getAbsolutePath());
                items.add(junk);
                emitter.onNext(junk);
            }
        }
        // Set before onComplete, because finishScan notifies listeners only when finished is true.
        finished = true;
        emitter.onComplete();
    }

    private void finishScan(List<JunkScanListener> listeners) throws Exception {
        if (finished && listeners != null && listeners.size() > 0) {
            for (JunkScanListener listener : listeners) {
                listener.onCategoryFinished(JunkType.GALLERY_THUMB);
            }
        }
    }
}
