/*
 * Declares the contract for one ad source. It is set up with a Context and its ConfigItem and
 * given an AdHost, then loads and shows banner, native, interstitial, rewarded and app-open ads.
 * Readiness, expiry, enablement, price and naming queries let a caller choose among adapters.
 */
package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ads.cache.AdMetrics;
import app.config.ConfigItem;

/**
 * Adapter for an ad source that can be initialized, loaded, shown and hidden.
 */
public interface AdAdapter {

    boolean isNativeReady();
    boolean supportsBanner();
    boolean hasExpired();
    boolean isInterstitialReady();
    boolean isRewardedReady();
    boolean isInterstitial();
    boolean isRewarded();

    double getPrice();

    void initialize(Context context, ConfigItem adInfo); // Initialize the adapter

    boolean isBannerReady();
    /**
     * Unlike the banner and native show calls, this returns a boolean the caller can check.
     */
    boolean showInterstitial(String placement);

    void loadAppOpen();

    void showBanner(ViewGroup container);
    void showNative(ViewGroup container, AdMetrics template);

    boolean showAppOpen(ViewGroup container);

    boolean isEnabled();
    void loadBanner(int sizeCode);

    void loadNative(AdMetrics template);
    void setHost(AdHost host);

    boolean isAppOpenReady();

    String getName();

    String getAdType();
    String getPlacementId();

    ConfigItem getAdInfo();

    void loadInterstitial();
}
