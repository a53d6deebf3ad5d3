package com.lansavio.sdk.io.event.openudid;

import android.util.Log;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class Logger2 {

    public static final String TAG = StringDecoder.decode("");
    static final Logger2 INSTANCE = new Logger2(StringDecoder.decode(""));
    private final String tag;
    private int minLevel;

    public Logger2(String tag) {
        this.tag = tag;
        this.minLevel = 2;
    }


    private boolean isEnabled(int minLevel) {
        return (this.minLevel <= minLevel) || (Log.isLoggable(StringDecoder.decode(""), minLevel));
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        if (isEnabled(3)) {
            Log.d(tag, message, throwable);
        }
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable throwable) {
        if (isEnabled(6)) {
            Log.e(tag, message, throwable);
        }
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        if (isEnabled(4)) {
            Log.i(tag, message, throwable);
        }
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable throwable) {
        if (isEnabled(5)) {
            Log.w(tag, message, throwable);
        }
    }
}
