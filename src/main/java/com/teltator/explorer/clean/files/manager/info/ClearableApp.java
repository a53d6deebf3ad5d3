/*
 * Describes one clearable app entry: a key, a display name, an icon resource, a set of activity
 * classes and a varargs flag, all set only through the full constructor. getPackageName returns
 * the same appKey value, and toString joins all five fields with decoded separators.
 */
package com.teltator.explorer.clean.files.manager.info;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.Arrays;

public class ClearableApp {

    private String appKey;
    private String name;
    private int iconResId;
    private Class[] activityClasses;
    private boolean varargs;



    /**
     * Leaves every field at its default: null strings and array, a zero icon and a false flag.
     */
    public ClearableApp() {
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    

    public String getAppKey() {
        return appKey;
    }

    /** 应用数据清理入口：ApplicationClearManager 以应用键存放在 appKey */
    public String getPackageName() {
        return appKey;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + name + StringDecoder.decode("") + appKey + StringDecoder.decode("") + iconResId +
                StringDecoder.decode("") + Arrays.toString(activityClasses) + StringDecoder.decode("") + varargs + "";
    }

    public ClearableApp(String appKey, String name, int iconResId, Class[] activityClasses, boolean varargs) {
        this.appKey = appKey;
        this.name = name;
        this.iconResId = iconResId;
        this.activityClasses = activityClasses;
        this.varargs = varargs;
    }
}
