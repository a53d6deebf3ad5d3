// Plain stand-in for Google Mobile Ads' MediationAdCallback: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
