/*
 * Callbacks for a memory scan: its start, each running app found, and its finish.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

public interface MemoryScanListener {
    void onScanStarted();

    void onScanFinished();

    void onAppFound(RunningAppInfo appInfo);
}
