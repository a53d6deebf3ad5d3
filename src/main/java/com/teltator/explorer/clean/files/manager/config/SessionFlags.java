/*
 * Holds per-process flags in one shared instance, which is created on the first getInstance call
 * and kept in a static field for the life of the process. The flags start false and are plain
 * public fields that callers set and read directly. The key strings are decoded once, when the
 * class loads.
 */
package com.teltator.explorer.clean.files.manager.config;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class SessionFlags {

    // ===== 单例实例 =====
    private static SessionFlags instance = null;

    public static SessionFlags getInstance() {
        if (instance == null) {
            instance = new SessionFlags();
        }
        return instance;
    }

    private static final String keyScanDir = StringDecoder.decode("");
    private static final String keyTrashDir = StringDecoder.decode("");
    private static final String keyIndexFile = StringDecoder.decode("");
    private static final String keyPrefix = StringDecoder.decode("");
    private static final String keyMimeImage = StringDecoder.decode("");
    private static final String keyMimeVideo = StringDecoder.decode("");

    public boolean junkCleanDone = false;
    public boolean boostDone = false;
    public boolean restoreEnabled = false;
}
