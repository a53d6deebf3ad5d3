// Plain stand-in for Google Mobile Ads' MediationInterstitialAd: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
