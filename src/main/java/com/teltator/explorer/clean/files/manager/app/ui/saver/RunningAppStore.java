/*
 * Holds a process-wide list of running apps and a count. Both are static and guarded by the class
 * lock through synchronized methods. getRunningApps returns a copy, and setRunningApps replaces
 * the contents in place.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

public class RunningAppStore {

    public static final String logTag = StringDecoder.decode("");

    private static List<RunningAppInfo> runningApps = new ArrayList<>();
    private static int runningCount = 0;


    public static synchronized int getRunningCount() {
        return runningCount;
    }

    public static synchronized void setRunningCount(int i) {
        runningCount = i;
    }

    public static synchronized List<RunningAppInfo> getRunningApps() {
        return new ArrayList(runningApps);
    }

    /**
     * Clears before adding, so the store holds exactly the given list's entries.
     */
    public static synchronized void setRunningApps(List<RunningAppInfo> list) {
        runningApps.clear();
        runningApps.addAll(list);
    }

    public static synchronized void clearRunningApps() {
        runningApps.clear();
    }
}
