/*
 * Callbacks that report when a clean run starts and finishes, and its processed-versus-total
 * counts as it goes.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

public interface ProgressListener {
    void onUpdate(int processed, int total);

    void onCleanStarted();

    void onCleanFinished();

    void onProgress(int progress, int total);
}
