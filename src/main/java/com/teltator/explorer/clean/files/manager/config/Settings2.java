package com.teltator.explorer.clean.files.manager.config;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class Settings2 {

    // ===== 单例实例 =====
    private static Settings2 instance = null;

    public static Settings2 getInstance() {
        if (instance == null) {
            instance = new Settings2();
        }
        return instance;
    }

    private static final String keyScanDir = StringDecoder.decode("");
    private static final String keyTrashDir = StringDecoder.decode("");
    private static final String keyIndexFile = StringDecoder.decode("");
    private static final String keyPrefix = StringDecoder.decode("");
    private static final String keyMimeImage = StringDecoder.decode("");
    private static final String keyMimeVideo = StringDecoder.decode("");

    public boolean scanEnabled = false;
    public boolean deleteEnabled = false;
    public boolean restoreEnabled = false;
}
