package com.teltator.explorer.clean.files.manager.app.ui.appmgr.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppSizeLoader;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppDataObserver;

/**
 * Hands the results of an AppSizeLoader's background work to its observer on the main thread.
 */
public class MainThreadHandler extends Handler {
    /** obj: the loader whose resultList is ready */
    static final int MSG_REBUILD_COMPLETE = 1;
    static final int MSG_PACKAGE_LIST_CHANGED = 2;
    static final int MSG_PACKAGE_ICON_CHANGED = 3;
    /** obj: the package whose sizes changed */
    static final int MSG_PACKAGE_SIZE_CHANGED = 4;
    static final int MSG_ALL_SIZES_COMPUTED = 5;
    /** obj: 1 while loading runs, 0 when it stopped */
    static final int MSG_RUNNING_STATE_CHANGED = 6;
    static final int MSG_LOAD_ENTRIES_COMPLETE = 7;

    private AppSizeLoader loader;

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public void setLoader(AppSizeLoader loader) {
        this.loader = loader;
    }

    /**
     * Asks the observer to query the list again: at once when forced, otherwise once the queue gets to it.
     */
    public void refresh(AppSizeLoader loader, boolean force) {
        if (force) {
            removeMessages(MSG_PACKAGE_LIST_CHANGED);
            sendMessageAtFrontOfQueue(obtainMessage(MSG_PACKAGE_LIST_CHANGED, loader));
        } else if (!hasMessages(MSG_PACKAGE_LIST_CHANGED)) {
            sendMessage(obtainMessage(MSG_PACKAGE_LIST_CHANGED, loader));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        AppSizeLoader target = msg.obj instanceof AppSizeLoader ? (AppSizeLoader) msg.obj : loader;
        if (target == null || target.ownerRef == null) {
            return;
        }
        AppDataObserver observer = target.ownerRef.get();
        if (observer == null) {
            return;
        }
        switch (msg.what) {
            case MSG_REBUILD_COMPLETE:
                if (target.resultList != null) {
                    observer.setApps(target.resultList);
                }
                break;
            case MSG_PACKAGE_LIST_CHANGED:
            case MSG_PACKAGE_ICON_CHANGED:
                observer.onDataLoaded();
                break;
            case MSG_PACKAGE_SIZE_CHANGED:
                observer.onAppUpdated((String) msg.obj);
                break;
            case MSG_ALL_SIZES_COMPUTED:
                observer.onScanComplete();
                break;
            case MSG_LOAD_ENTRIES_COMPLETE:
                observer.onReset();
                break;
            case MSG_RUNNING_STATE_CHANGED:
            default:
                break;
        }
    }
}
