// Plain stand-in for Google Mobile Ads' MediaContent: the real SDK is not served here; no ad is ever loaded.
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
