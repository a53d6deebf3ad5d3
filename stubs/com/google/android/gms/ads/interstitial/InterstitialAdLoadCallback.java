// Plain stand-in for Google Mobile Ads' InterstitialAdLoadCallback: the real SDK is not served here; no ad is ever served.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
