/*
 * Keeps a process-wide list of running apps, shared through a lazily created singleton. addApp
 * skips any app already in the list according to equals. getApps refills the list from
 * RunningAppManager whenever it is empty.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;

import java.util.ArrayList;
import java.util.List;

public class RunningAppHolder {
    private static RunningAppHolder instance;
    private List<RunningAppInfo> runningApps = new ArrayList<>();

    public static RunningAppHolder getInstance() {
        if (instance == null) {
            instance = new RunningAppHolder();
        }
        return instance;
    }

    public void addApp(RunningAppInfo runningAppInfo) {
        if (runningApps != null && !runningApps.contains(runningAppInfo)) {
            runningApps.add(runningAppInfo);
        }

    }

    public void clearApps() {
        if (runningApps != null) {
            runningApps.clear();
        }
    }

    public List<RunningAppInfo> getApps() {
        if (runningApps == null || runningApps.size() == 0) {
            runningApps = new ArrayList<>(RunningAppManager.defaultInstance.getRunningApps());
        }
        return runningApps;
    }

    public void setApps(List<RunningAppInfo> list) {
        // Copies the given list, so later changes to the caller's list do not reach this holder.
        runningApps = new ArrayList<>(list);
    }
}
