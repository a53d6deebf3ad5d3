package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Process;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppDataObserver;

import java.util.ArrayList;

/**
 * Owns the background thread that loads app entries and sizes, and the AppSizeLoaders working on it.
 */
public class AppDataManager {

    private static AppDataManager instance;

    private final Application application;
    private final PackageManager packageManager;
    private final HandlerThread workerThread;
    private final ArrayList<AppSizeLoader> loaders = new ArrayList<>();

    private AppDataManager(Application application) {
        this.application = application;
        this.packageManager = application.getPackageManager();
        this.workerThread = new HandlerThread(AppDataManager.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        this.workerThread.start();
    }

    public static synchronized AppDataManager getInstance(Application application) {
        if (instance == null) {
            instance = new AppDataManager(application);
        }
        return instance;
    }

    /**
     * A loader reporting to the given observer; it starts working with startLoading().
     */
    public AppSizeLoader createLoader(AppDataObserver observer) {
        AppSizeLoader loader = new AppSizeLoader(observer, application, workerThread.getLooper(), 0);
        loader.mainHandler.setLoader(loader);
        synchronized (loaders) {
            loaders.add(loader);
        }
        return loader;
    }

    public void startLoading(AppSizeLoader loader) {
        loader.setActive(true);
    }

    public void stopLoading(AppSizeLoader loader) {
        loader.setActive(false);
    }

    public void releaseLoader(AppSizeLoader loader) {
        loader.setActive(false);
        loader.mainHandler.removeCallbacksAndMessages(null);
        synchronized (loaders) {
            loaders.remove(loader);
        }
    }

    /**
     * Makes sure the label, icon and size text of an entry about to be shown are loaded.
     */
    public void loadEntry(AppEntry entry) {
        synchronized (entry) {
            entry.loadLabel(application);
            entry.loadIcon(application, packageManager);
            entry.loadSizes(application);
        }
    }
}
