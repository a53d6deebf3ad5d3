/*
 * Runs a file query on a new worker thread and hands the list back through a ResultHandler, which
 * runs on the Looper of the thread that first called load. load creates or reuses the handler and
 * calls onLoadStarted. The worker calls queryFiles and posts the list as a message with what set
 * to 20. deliverResult then calls the callback and onLoadFinished. Subclasses supply the query by
 * overriding queryFiles.
 */
package com.manager.file.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.manager.file.content.ZFileBean;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

public class FileLoader {
    private SoftReference<Context> contextRef;
    private Callback callback;
    /**
     * Created lazily in load and set back to null in deliverResult, so a later load builds a fresh
     * one.
     */
    private ResultHandler handler;
    private int limit = -1;

    public FileLoader(Context context, Callback callback) {
        contextRef = new SoftReference<>(context);
        this.callback = callback;
    }

    private void deliverResult(List<ZFileBean> files) {
        // The handler is released only when no other result is still queued, so with two
        // overlapping loads it stays until the last result arrives.
        if (handler != null && !handler.hasMessages(20)) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        callback.onFilesLoaded(files);
        onLoadFinished();
    }

    public void load(final String[] paths) {
        if (handler == null) {
            handler = new ResultHandler(this);
        }
        onLoadStarted();
        // Copied to a local so the worker posts to this handler even if the field is cleared or
        // replaced meanwhile.
        final ResultHandler resultHandler = handler;

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ZFileBean> files = queryFiles(paths, limit);
                Message message = Message.obtain();
                message.what = 20;
                message.obj = files;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    protected void onLoadStarted() {
    }

    /**
     * Runs on the worker thread and returns null unless overridden; that null reaches the callback
     * unchanged.
     */
    protected List<ZFileBean> queryFiles(String[] paths, int limit) {
        return null;
    }

    protected void onLoadFinished() {
    }

    static class ResultHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the loader reachable.
         */
        private WeakReference<FileLoader> loaderRef;

        public ResultHandler(FileLoader loader) {
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            List<ZFileBean> files = (List<ZFileBean>) msg.obj;
            loaderRef.get().deliverResult(files);
        }
    }

    public interface Callback {
        void onFilesLoaded(List<ZFileBean> files);
    }
}
