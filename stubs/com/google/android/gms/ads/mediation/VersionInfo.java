// Plain stand-in for Google Mobile Ads' mediation VersionInfo: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

public final class VersionInfo {
    private final int majorVersion;
    private final int minorVersion;
    private final int microVersion;

    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.microVersion = microVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getMicroVersion() {
        return microVersion;
    }
}
