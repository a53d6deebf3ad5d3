// Plain stand-in for Google Mobile Ads' MediationInterstitialAdCallback: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);
}
