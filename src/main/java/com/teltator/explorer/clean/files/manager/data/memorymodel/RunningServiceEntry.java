package com.teltator.explorer.clean.files.manager.data.memorymodel;

/**
 * One process that runs a service, as reported by ActivityManager.getRunningServices().
 */
public class RunningServiceEntry {
    public final int pid;
    public final int uid;
    private final String packageName;

    public RunningServiceEntry(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
