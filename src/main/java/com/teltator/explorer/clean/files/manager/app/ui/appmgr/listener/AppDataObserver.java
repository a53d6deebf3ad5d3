package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppEntry;

import java.util.ArrayList;

/**
 * Receives, on the main thread, what an AppSizeLoader found out about the installed apps.
 */
public interface AppDataObserver {
    /** the sorted, filtered list asked for with getAppList() is ready */
    void setApps(ArrayList<AppEntry> entries);

    /** the installed apps or their icons changed: the list should be queried again */
    void onDataLoaded();

    void onAppInstalled(String packageName);

    /** the sizes of one package changed */
    void onAppUpdated(String packageName);

    void onAppRemoved(String packageName);

    /** the sizes of all apps are known */
    void onScanComplete();

    /** every installed app has an entry */
    void onReset();
}
