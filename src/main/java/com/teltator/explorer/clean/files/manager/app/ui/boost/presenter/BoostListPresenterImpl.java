/*
 * Connects the shared RunningAppManager scan to a BoostListView. attachView registers this object
 * as the scan listener and starts a scan. Each scan callback is re-posted to the main looper, and
 * by the time it runs it is dropped if the view has been detached. In the other direction,
 * updateApps stores the chosen apps in RunningAppHolder for the result screen, and notifyFinished
 * posts a BoostFinishedEvent.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.presenter;

import android.os.Handler;
import android.os.Looper;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BoostFinishedEvent;
import com.teltator.explorer.clean.files.manager.app.ui.boost.RunningAppHolder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostListPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostListView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BoostListPresenterImpl implements BoostListPresenter, MemoryScanListener {
    private static final String TAG = StringDecoder.decode("");
    private BoostListView view;
    /**
     * Created in attachView; the scan callbacks post through it, so they rely on attachView having
     * run.
     */
    private Handler handler;

    private void notifyEmpty() {
        BoostListView view = this.view;
        if (view != null) {
            view.onEmpty();
        }
    }

    @Override
    public void onScanStarted() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is read when the runnable runs, not when it is posted, so a detach in
                // between skips the call.
                if (BoostListPresenterImpl.this.view != null) {
                    BoostListPresenterImpl.this.view.refresh();
                }
            }
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onAppFound(final RunningAppInfo info) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BoostListPresenterImpl.this.view != null) {
                    BoostListPresenterImpl.this.view.addAppInfo(info);
                }
            }
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onScanFinished() {
        // Reports onEmpty whenever a scan finishes, however many apps were found.
        this.handler.post(() -> {
            notifyEmpty();
        });
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void detachView() {
        // Only the view is cleared; the manager keeps this object as its listener, so later
        // callbacks still post but do nothing.
        this.view = null;
    }

    @Override
    public void attachView(BoostListView view) {
        this.view = view;
        // A new main-looper handler is made on each attach, so posted callbacks always run on the
        // UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        RunningAppManager.defaultInstance.setScanListener(this);
        RunningAppManager.defaultInstance.refresh();
    }

    @Override
    public void updateApps(List<RunningAppInfo> apps) {
        RunningAppHolder.getInstance().setApps(apps);
    }

    @Override
    public void notifyFinished() {
        EventBus.getDefault().post(new BoostFinishedEvent());
    }

}
