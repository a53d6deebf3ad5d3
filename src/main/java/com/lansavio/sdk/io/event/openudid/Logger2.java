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
        this.minLevel = Log.VERBOSE;
    }


    private boolean isEnabled(int level) {
        return (this.minLevel <= level) || (Log.isLoggable(StringDecoder.decode(""), level));
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        if (isEnabled(Log.DEBUG)) {
            Log.d(tag, message, throwable);
        }
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable throwable) {
        if (isEnabled(Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        if (isEnabled(Log.INFO)) {
            Log.i(tag, message, throwable);
        }
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable throwable) {
        if (isEnabled(Log.WARN)) {
            Log.w(tag, message, throwable);
        }
    }
}
