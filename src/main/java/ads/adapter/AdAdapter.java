package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ads.cache.AdMetrics;
import app.config.ConfigItem;

/**
 * Adapter for an ad source that can be initialized, loaded, shown and hidden.
 */
public interface AdAdapter {

    boolean isInitialized();
    boolean supportsBanner();
    boolean hasExpired();
    boolean isCached();
    boolean isReady();
    boolean isInterstitial();
    boolean isRewarded();

    double getPrice();

    void initialize(Context context, ConfigItem adInfo); // Initialize the adapter

    boolean isLoading();
    boolean canLoad(String adNetwork);

    void load(); // Load an ad

    void hideFrom(ViewGroup container);
    void showInto(ViewGroup container, AdMetrics callback);

    boolean tryRenderInto(ViewGroup container);

    boolean isEnabled();
    // Set the priority of this adapter
    void setPriority(int priority);

    void setCallback(AdMetrics notify);
    void setNetworkListener(AdNetwork listener);

    boolean hasFailed();

    String getName();

    String getAdType();
    String getPlacementId();

    ConfigItem getAdInfo();

    void release();
}
