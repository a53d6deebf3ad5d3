// Plain stand-in for Google Mobile Ads' mediation Adapter (base class of custom-event adapters): the real SDK
// is not served here, so nothing ever calls an adapter. The load methods fail by default, as in the real API.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import com.google.android.gms.ads.AdError;

import java.util.List;

public abstract class Adapter {
    public abstract VersionInfo getSDKVersionInfo();

    public abstract VersionInfo getVersionInfo();

    public abstract void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                                    List<MediationConfiguration> mediationConfigurations);

    public void loadBannerAd(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        callback.onFailure(unsupported("banner"));
    }

    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        callback.onFailure(unsupported("interstitial"));
    }

    public void loadNativeAd(MediationNativeAdConfiguration mediationNativeAdConfiguration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        callback.onFailure(unsupported("native"));
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(unsupported("rewarded"));
    }

    private AdError unsupported(String format) {
        return new AdError(7, getClass().getSimpleName() + " does not support " + format + " ads.",
                "com.google.android.gms.ads");
    }
}
