/*
 * Immutable pairing of a tip type code with the apps it concerns.
 */
package com.teltator.explorer.clean.files.manager.safe.model;

import java.util.List;

/**
 * 一条安全提示。type：0 扫描出的可疑应用，1 第三方来源安装的应用，2 广告位，3 允许未知来源安装
 */
public class SafetyTip {
    private final int type;
    private final List<AppItem> apps;

    public SafetyTip(int type, List<AppItem> apps) {
        this.type = type;
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through getApps.
        this.apps = apps;
    }

    public int getType() {
        return type;
    }

    public List<AppItem> getApps() {
        return apps;
    }
}
