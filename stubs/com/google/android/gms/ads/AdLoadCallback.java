// Plain stand-in for Google Mobile Ads' AdLoadCallback: the real SDK is not served here; no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
