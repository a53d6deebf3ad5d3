/*
 * Serves as the mediation adapter entry point: it reports a fixed version, completes
 * initialization immediately, and hands each ad load to a new per-format object. For every load
 * call it constructs that object with the configuration and load callback and calls its loadAd.
 * The adapter keeps no reference afterwards, so the created object and the SDK callbacks it
 * registers carry the rest of the request.
 */
package com.google.ads.mediation.customgam;

import android.content.Context;
import android.util.Log;

import com.android.support.content.a;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public class GamCustomEvent extends Adapter {

    private final String TAG = GamCustomEvent.class.getSimpleName();

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Both version methods report 1.0.0 as their major, minor and micro values, and changing
        // one does not change the other.
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> list) {
        // No setup work is done, so success is reported at once and the mediation configuration
        // list is ignored. The failure callback is reached only if the success call itself throws.
        try {
            initializationCompleteCallback.onInitializationSucceeded();
        } catch (Throwable tr) {
            Log.e(TAG, a.a(""));
            initializationCompleteCallback.onInitializationFailed(a.a(""));
        }
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                                     mediationAdLoadCallback) {
        // A fresh banner object per request keeps its view, debug flag and callbacks separate from
        // any other banner load.
        new GamCustomBanner(mediationBannerAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                                           mediationAdLoadCallback) {

        new GamCustomInterstitial(mediationInterstitialAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration mediationNativeAdConfiguration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
                                     mediationAdLoadCallback) {

        new GamCustomNative(mediationNativeAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
                                       mediationAdLoadCallback) {

        new GamCustomRewarded(mediationRewardedAdConfiguration, mediationAdLoadCallback).loadAd();
    }
}
