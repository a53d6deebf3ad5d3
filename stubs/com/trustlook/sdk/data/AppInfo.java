// Plain stand-in for the Trustlook SDK's AppInfo (one scanned app and its verdict): the real SDK is not served
// here; the stand-in client gives every app score 0 (no risk) and no virus name.
package com.trustlook.sdk.data;

public class AppInfo {
    private final String packageName;
    private final String appName;
    private int score;
    private String virusName;

    public AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getScore() {
        return score;
    }

    public String getVirusName() {
        return virusName;
    }
}
