// Plain stand-in for Google Mobile Ads' LoadAdError: the real SDK is not served here; every load ends with a no-fill LoadAdError.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
