// Plain stand-in for Google Mobile Ads' MediationBannerAd: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
