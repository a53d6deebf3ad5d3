package com.teltator.explorer.clean.files.manager;

/**
 * The app as Robolectric runs it. MyApp.isMainProcess() looks its process up through a system
 * service whose name is a hidden string; that lookup finds nothing here, so MyApp would skip all
 * of its main-process start-up. On a device the app runs in its main process: this answers so.
 */
public class MainProcessApp extends MyApp {
    @Override
    public boolean isMainProcess() {
        return true;
    }
}
