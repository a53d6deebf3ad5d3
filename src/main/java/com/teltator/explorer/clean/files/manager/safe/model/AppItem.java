/*
 * Immutable: three final fields set once by the constructor and exposed through getters, with no
 * null checks, so any of them may be null.
 */
package com.teltator.explorer.clean.files.manager.safe.model;

/**
 * 安全扫描结果中的一个应用：名称、包名和风险说明
 */
public class AppItem {
    private final String title;
    private final String packageName;
    private final String subtitle;

    public AppItem(String title, String packageName, String subtitle) {
        this.title = title;
        this.packageName = packageName;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
