// Plain stand-in for Google Mobile Ads' NativeAdOptions: the real SDK is not served here; no native ad is ever loaded.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
