// Plain stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback: the real SDK is not served here; no ad is ever loaded.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
