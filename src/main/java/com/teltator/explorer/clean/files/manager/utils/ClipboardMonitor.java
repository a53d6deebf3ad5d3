/*
 * Keeps one shared monitor whose single listener logs only that the primary clip changed, never
 * its content. init must run first to obtain the ClipboardManager, and startMonitoring called
 * before that does nothing.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * Watches the clipboard while the persistent service runs and logs each change.
 */
public class ClipboardMonitor {

    private static final String TAG = ClipboardMonitor.class.getSimpleName();

    private static final ClipboardMonitor instance = new ClipboardMonitor();

    private ClipboardManager clipboardManager;
    private boolean monitoring;

    private final ClipboardManager.OnPrimaryClipChangedListener listener = () ->
            LogHelper.debug(TAG, "clipboard changed");

    public static ClipboardMonitor getInstance() {
        return instance;
    }

    /**
     * Takes the clipboard service; call on the main thread.
     */
    public synchronized void init(Context context) {
        // Later calls, and calls with a null context, keep the manager obtained first.
        if (clipboardManager == null && context != null) {
            clipboardManager = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    public synchronized void startMonitoring() {
        // Because both methods are synchronized and this flag is checked first, repeat calls never
        // register the listener twice.
        if (monitoring || clipboardManager == null) {
            return;
        }
        clipboardManager.addPrimaryClipChangedListener(listener);
        monitoring = true;
    }
}
