/*
 * Callback for a click on one app entry in the list.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppEntry;

public interface AppInfoCallback {
    void onItemClick(AppEntry item);
}
