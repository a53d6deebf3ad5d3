package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

/**
 * Told when the listed apps or the picked apps change, so the uninstall button can follow.
 */
public interface AppListEmptyListener {
    void refreshUninstallState();
}
