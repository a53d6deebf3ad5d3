/*
 * Relays running-app scan events from RunningAppManager's default instance to an attached
 * ResultView. attachView stores the view, creates a main-looper Handler, registers this object as
 * scan listener and then triggers a refresh. Each listener callback then posts a Runnable that
 * forwards the event to the view if one is still attached. detachView clears the view but leaves
 * the listener registered, so later events are still posted and then dropped.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.presenter;

import android.os.Handler;
import android.os.Looper;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ResultPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ResultView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

public class ResultPresenterImpl implements ResultPresenter, MemoryScanListener {
    private static final String TAG = StringDecoder.decode("");
    private ResultView view;
    private Handler handler;

    @Override
    public void onAppFound(final RunningAppInfo appInfo) {
        // Posting moves the view call onto the main thread whatever thread calls the listener; the
        // handler is created in attachView, so this needs attachView to have run first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be detached between the post and the run, so a null view drops the
                // update.
                if (view != null) {
                    view.onRunningAppFound(appInfo);
                }
            }
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onScanFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onRunningAppScanFinished();
                }
            }
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onScanStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onRunningAppScanStarted();
                }
            }
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(ResultView view) {
        this.view = view;
        // The handler is created before the listener is set and refresh runs, so callbacks that
        // refresh triggers can already post.
        this.handler = new Handler(Looper.getMainLooper());
        RunningAppManager.defaultInstance.setScanListener(this);
        RunningAppManager.defaultInstance.refresh();
    }
}
