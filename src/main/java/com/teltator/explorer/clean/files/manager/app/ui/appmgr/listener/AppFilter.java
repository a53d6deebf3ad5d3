package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

import android.content.pm.ApplicationInfo;

/**
 * Chooses which installed apps the app manager lists.
 */
public interface AppFilter {
    void init();

    boolean accept(ApplicationInfo info);
}
