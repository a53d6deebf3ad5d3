/*
 * Callback told once an app scan has finished.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

public interface AppScanCallback {
    void onScanFinished();
}
