/*
 * Wraps Google Mobile Ads loads for four formats along one path: the shared gate checks,
 * setLoadState(true, 1), an SDK request from buildRequest, then onLoaded with state 2 or
 * onLoadFailed with state 3 and an error code for the callback. A loaded ad is held in its own
 * field until a show method uses it, and its ready check combines that field with isExpired. Paid
 * events from every format go through one listener that stamps a fresh id, which later click
 * reports reuse. Events fan out to the BaseAd listener and to getCallback(), each checked for null
 * before use.
 */
package ads.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.support.content.a;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import ad.base.BaseAd;
import ad.base.NativeAdLogger;
import ad.base.NativeAdRenderer;
import ads.cache.AdMetrics;
import ads.log.Logger2;
import ads.sdk.ProductDetailsScaled;
import app.constants.Constants;
import storage.PrefsHelper;

/**
 * Google Mobile Ads adapter: native (rendered by {@link NativeAdRenderer} into the app's templates),
 * banner, interstitial and app-open ads. Google gives no price at load, so the price is the floor
 * or the stored average; paid events are reported as {@link ProductDetailsScaled} records.
 */
public class GmaAdapter extends BaseAd {

    private final NativeAdRenderer nativeRenderer = new NativeAdRenderer();
    private final NativeAdLogger nativeLogger = new NativeAdLogger();

    /**
     * Template last passed to loadNative or showNative; showNative keeps it when called with null.
     */
    private AdMetrics nativeTemplate = null;
    /**
     * Native ad held between load and showNative; non-null and unexpired means ready.
     */
    private NativeAd nativeAd = null;

    /**
     * Banner whose request is in flight; cleared when that request fails.
     */
    private AdView loadingBanner = null;
    /**
     * Loaded banner waiting for showBanner; a newer successful load destroys the old one.
     */
    private AdView readyBanner = null;
    /**
     * Banner currently placed in a container; destroyed when a different banner replaces it.
     */
    private AdView visibleBanner = null;

    /**
     * Set on load, cleared on load failure or when a full-screen ad is dismissed.
     */
    private InterstitialAd interstitialAd = null;
    private AppOpenAd appOpenAd = null;

    /**
     * Id created at the latest paid event and sent with click reports; null until the first paid
     * event.
     */
    private String lastAdId = null;

    /**
     * Request sent with every load.
     */
    protected AdRequest buildRequest() {
        // GamAdapter overrides this to send Ad Manager requests for every format.
        return new AdRequest.Builder().build();
    }

    /**
     * Reports one paid impression.
     */
    protected void reportRevenue(AdValue value, String placement, String adId) {
        // Google gives micros; dividing by 1000 gives the value passed on, so 25000 micros becomes
        // 25.0. Failures while building or sending the record are logged, not thrown.
        try {
            ProductDetailsScaled details = new ProductDetailsScaled(getAdType(), value.getValueMicros() / 1000D,
                    getSlotId(), getAdType(), placement, PrefsHelper.getCountry(context),
                    getPlacementId(), String.valueOf(value.getPrecisionType()), value.getCurrencyCode(),
                    resolveName(placement));
            notifyBannerLoaded(getSlotId(), details, adId);
        } catch (Exception e) {
            Logger2.logError("GmaAdapter", "revenue report failed: " + e);
        }
    }

    /**
     * Shared by all four formats; each paid event writes a new id to lastAdId before reporting, so
     * a click after it is reported with that id.
     */
    private OnPaidEventListener paidListener() {
        return new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue value) {
                Logger2.logVerboseAlways("GmaAdapter", "paid event, name=" + getName() + ", type=" + getAdType());
                lastAdId = generateUuid();
                reportRevenue(value, getName(), lastAdId);
            }
        };
    }

    private String errorText(AdError error) {
        return error != null ? "code=" + error.getCode() + ", message=" + error.getMessage() : "no error";
    }

    /**
     * Ends the load with state 3, gives the listener the error text and gives the callback the
     * caller's code: 4 for native, banner and app-open, 12 for interstitial.
     */
    private void onLoadFailed(LoadAdError error, int code) {
        Logger2.logVerboseAlways("GmaAdapter",
                "load failed: " + errorText(error)
                        + ", name=" + getName()
                        + ", network=" + getPlacementId()
                        + ", type=" + getAdType()
                        + ", unit=" + getSlotId());
        setLoadState(false, 3);
        if (listener != null) {
            listener.onLoadFailed(context, getName(), getPlacementId(), getAdType(), errorText(error), null);
        }
        if (getCallback() != null) {
            getCallback().onAdErrorCode(code);
        }
    }

    /**
     * Ends the load with state 2, sets the price via updatePrice(0) and records the ad's time,
     * paired with removeTime in each show method.
     */
    private void onLoaded(Object ad) {
        Logger2.logVerboseAlways("GmaAdapter",
                "loaded, name=" + getName()
                        + ", network=" + getPlacementId()
                        + ", type=" + getAdType());
        setLoadState(false, 2);
        updatePrice(0);
        recordTime(ad);
        if (listener != null) {
            listener.onLoaded(context, getName(), getPlacementId(), getAdType(), null);
        }
    }

    /**
     * Sends the current getPrice with the impression; the callback gets a null network.
     */
    private void onImpression() {
        if (listener != null) {
            listener.onImpression(context, getName(), getPlacementId(), getAdType(),
                    getSlotId(), getPlacementId(), getPrice(), null, getResolvedName());
        }
        if (getCallback() != null) {
            getCallback().onAdImpression(null);
        }
    }

    /**
     * Click reports carry lastAdId, the id from the most recent paid event.
     */
    private void onClicked() {
        if (listener != null) {
            listener.onClick(context, getName(), getPlacementId(), getAdType(),
                    getSlotId(), getPlacementId(), null, lastAdId);
        }
        if (getCallback() != null) {
            getCallback().onAdClick(null);
        }
    }

    private void onShown() {
        if (listener != null) {
            listener.onShown(context, getName(), getPlacementId(), getAdType(), null);
        }
        if (getCallback() != null) {
            getCallback().onAdShow();
        }
    }

    /**
     * One callback type for interstitial and app-open ads; dismissal clears both held references,
     * whichever format was shown.
     */
    private FullScreenContentCallback fullScreenCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                Logger2.logVerboseAlways("GmaAdapter", "");
                onClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Logger2.logVerboseAlways("GmaAdapter", "");
                interstitialAd = null;
                appOpenAd = null;
                if (getCallback() != null) {
                    getCallback().onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Logger2.logVerboseAlways("GmaAdapter", "show failed: " + errorText(adError));
                if (getCallback() != null) {
                    getCallback().onAdShowFailed();
                }
            }

            @Override
            public void onAdImpression() {
                Logger2.logVerboseAlways("GmaAdapter", "");
                onImpression();
            }
        };
    }

    // Shared checks before any load; false when the load must not start.
    private boolean canStartLoad() {
        // The block check runs first, so a blocked adapter reports 17 even if its config is also
        // invalid; an invalid config alone reports 1.
        if (isLoadBlocked()) {
            Logger2.logError("GmaAdapter",
                    "load blocked, name=" + getName()
                            + ", network=" + getPlacementId()
                            + ", type=" + getAdType()
                            + " (rejected by the event listener)");
            if (getCallback() != null) {
                getCallback().onAdErrorCode(17);
            }
            return false;
        }
        if (!isConfigValid()) {
            Logger2.logVerboseAlways("GmaAdapter",
                    "invalid config, name=" + getName()
                            + ", network=" + getPlacementId()
                            + ", type=" + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return false;
        }
        return true;
    }

    private boolean isAlreadyLoading() {
        // Reports code 3 when a load is under way; loads call this after their ready check, so a
        // held ad leads to a refresh rather than this error.
        if (isLoading()) {
            Logger2.logDebug("GmaAdapter",
                    getPlacementId() + " already loading, name=" + getName()
                            + ", network=" + getPlacementId()
                            + ", type=" + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(3);
            }
            return true;
        }
        return false;
    }

    // ---- native ----

    @Override
    public void loadNative(AdMetrics template) {
        // Saved before the gate checks so showNative can use the template even when this load is
        // refused.
        nativeTemplate = template;
        if (!canStartLoad()) {
            return;
        }
        // With a usable ad already held no new request is made; scheduleRefresh(true) is called
        // instead.
        if (isNativeReady()) {
            scheduleRefresh(true);
            return;
        }
        if (isAlreadyLoading()) {
            return;
        }

        // Marked loading before the request is built so overlapping calls hit isAlreadyLoading; if
        // building or starting the request throws, the catch resets to state 3 and reports code 6.
        setLoadState(true, 1);
        try {
            if (listener != null) {
                listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
            }
            new AdLoader.Builder(context, getSlotId())
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            // The paid listener is attached to the held ad before onLoaded reports
                            // it, then a refresh is scheduled with false.
                            nativeAd = ad;
                            ad.setOnPaidEventListener(paidListener());
                            nativeLogger.logAssets(ad, getName(), getSlotId());
                            onLoaded(ad);
                            scheduleRefresh(false);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            onLoadFailed(loadAdError, 4);
                        }

                        @Override
                        public void onAdClicked() {
                            onClicked();
                        }

                        @Override
                        public void onAdImpression() {
                            onImpression();
                        }
                    })
                    .build()
                    .loadAd(buildRequest());
        } catch (Exception e) {
            setLoadState(false, 3);
            if (getCallback() != null) {
                getCallback().onAdErrorCode(6);
            }
        }
    }

    @Override
    public boolean isNativeReady() {
        return nativeAd != null && !isExpired(nativeAd);
    }

    @Override
    public void showNative(ViewGroup container, AdMetrics template) {
        // A null template keeps the one saved by loadNative.
        if (template != null) {
            nativeTemplate = template;
        }
        Logger2.logVerboseAlways("GmaAdapter", "show native");
        try {
            // If rendering throws, the later steps are skipped, so nativeAd stays held and ready
            // and no show is reported.
            nativeRenderer.render(nativeTemplate, container, nativeAd, adConfig);
            removeTime(nativeAd);
            nativeAd = null;
            onShown();
        } catch (Exception e) {
            Logger2.logError("GmaAdapter", "show native failed: " + e);
        }
    }

    // ---- banner ----

    @Override
    public void loadBanner(int type) {
        if (!canStartLoad()) {
            return;
        }
        if (isBannerReady()) {
            scheduleRefresh(true);
            return;
        }
        if (isAlreadyLoading()) {
            return;
        }

        setLoadState(true, 1);
        setBannerSize(type);
        try {
            // MREC gives a 300x250 request and a 300dp-wide view; any other code gives 320x50 at
            // full width, the height in both cases converted from the size's dp height. For
            // example BANNER yields a 320x50 ad laid out MATCH_PARENT by 50dp.
            AdSize size = type == Constants.BannerSizes.MREC ? new AdSize(300, 250) : new AdSize(320, 50);
            final AdView view = new AdView(getHostContext());
            view.setAdUnitId(getSlotId());
            view.setAdSize(size);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    type == Constants.BannerSizes.MREC ? PrefsHelper.dpToPx(context, 300.0F) : ViewGroup.LayoutParams.MATCH_PARENT,
                    PrefsHelper.dpToPx(context, size.getHeight())));
            view.setOnPaidEventListener(paidListener());
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Results arriving after the adapter is destroyed are dropped.
                    if (isDestroyed()) {
                        return;
                    }
                    onLoaded(view);
                    // An older loaded but unshown banner is destroyed before this view takes its
                    // place.
                    if (readyBanner != null && readyBanner != view) {
                        readyBanner.destroy();
                    }
                    readyBanner = view;
                    scheduleRefresh(false);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clears loadingBanner only if it is still this view, so a newer request is
                    // left alone; the failed view is then destroyed.
                    if (loadingBanner == view) {
                        loadingBanner = null;
                    }
                    view.destroy();
                    onLoadFailed(loadAdError, 4);
                }

                @Override
                public void onAdClicked() {
                    onClicked();
                }

                @Override
                public void onAdImpression() {
                    onImpression();
                }

                @Override
                public void onAdClosed() {
                    if (getCallback() != null) {
                        getCallback().onAdClosed();
                    }
                }
            });
            // Set before loadAd so the failure callback can match it.
            loadingBanner = view;
            if (listener != null) {
                listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
            }
            view.loadAd(buildRequest());
        } catch (Exception e) {
            setLoadState(false, 3);
            if (getCallback() != null) {
                getCallback().onAdErrorCode(6);
            }
        }
    }

    @Override
    public boolean isBannerReady() {
        return readyBanner != null && !isExpired(readyBanner);
    }

    @Override
    public void showBanner(ViewGroup container) {
        // Expects isBannerReady to be true; the loaded view replaces every child of container.
        Logger2.logVerboseAlways("GmaAdapter", "show banner");
        try {
            removeTime(readyBanner);
            container.removeAllViews();
            // A View can have only one parent, so the banner is detached from any previous parent
            // before addView, which would otherwise throw.
            ViewParent parent = readyBanner.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(readyBanner);
            }
            container.addView(readyBanner);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // The previously visible banner is destroyed unless it is this same view; readyBanner
            // is then emptied so isBannerReady turns false until the next load.
            if (visibleBanner != null && visibleBanner != readyBanner) {
                visibleBanner.destroy();
            }
            visibleBanner = readyBanner;
            readyBanner = null;
            onShown();
        } catch (Exception e) {
            Logger2.logError("GmaAdapter", "show banner failed: " + e);
        }
    }

    /**
     * The start shared by the interstitial and app-open loads: false when there is nothing to load (no
     * unit, an ad already held, which is reported ready, or a load under way); else the load is marked
     * started and the session reported.
     */
    private boolean beginFullScreenLoad(boolean held) {
        // Gate checks run before the held check, so a blocked or misconfigured adapter reports its
        // error code rather than ready.
        if (!canStartLoad()) {
            return false;
        }
        if (held) {
            if (getCallback() != null) {
                getCallback().onAdReady(this);
            }
            return false;
        }
        if (isAlreadyLoading()) {
            return false;
        }
        setLoadState(true, 1);
        if (listener != null) {
            listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
        }
        return true;
    }

    // ---- interstitial ----

    @Override
    public void loadInterstitial() {
        if (!beginFullScreenLoad(isInterstitialReady())) {
            return;
        }
        // Success stores the ad, attaches the paid and full-screen callbacks, then reports ready;
        // failure drops any held ad and passes code 12.
        InterstitialAd.load(context, getSlotId(), buildRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setOnPaidEventListener(paidListener());
                ad.setFullScreenContentCallback(fullScreenCallback());
                onLoaded(ad);
                if (getCallback() != null) {
                    getCallback().onAdReady(GmaAdapter.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                onLoadFailed(loadAdError, 12);
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && !isExpired(interstitialAd);
    }

    @Override
    public boolean showInterstitial(String placement) {
        // Needs a host activity; interstitialAd stays set after show and is cleared by the
        // dismissal callback, while onShown fires right after show is called.
        Activity activity = getHostActivity();
        if (interstitialAd != null && activity != null) {
            Logger2.logVerboseAlways("GmaAdapter", "");
            InterstitialAd ad = interstitialAd;
            removeTime(ad);
            ad.show(activity);
            onShown();
            return true;
        }
        Logger2.logVerboseAlways("GmaAdapter", "no interstitial to show");
        return false;
    }

    // ---- app open ----

    @Override
    public void loadAppOpen() {
        if (!beginFullScreenLoad(isAppOpenReady())) {
            return;
        }
        // Same shape as the interstitial load, but a failure passes code 4.
        AppOpenAd.load(context, getSlotId(), buildRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                ad.setOnPaidEventListener(paidListener());
                ad.setFullScreenContentCallback(fullScreenCallback());
                onLoaded(ad);
                if (getCallback() != null) {
                    getCallback().onAdReady(GmaAdapter.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                appOpenAd = null;
                onLoadFailed(loadAdError, 4);
            }
        });
    }

    @Override
    public boolean isAppOpenReady() {
        return appOpenAd != null && !isExpired(appOpenAd);
    }

    @Override
    public boolean showAppOpen(ViewGroup container) {
        Logger2.logVerbose("GmaAdapter", getPlacementId() + " show app open");
        // The ad is presented over the host activity; without one, or with no ad held, nothing
        // shows and false is returned.
        Activity activity = getHostActivity();
        if (appOpenAd != null && activity != null) {
            AppOpenAd ad = appOpenAd;
            removeTime(ad);
            ad.show(activity);
            onShown();
            return true;
        }
        return false;
    }

    // ---- rewarded: this adapter loads none ----

    @Override
    public boolean isRewardedReady() {
        // No rewarded ad is ever held, so the controller's isRewardedReady is false whenever this
        // adapter is current.
        return false;
    }

    /**
     * The config key serves as the name in every log and report; null while adConfig is null.
     */
    @Override
    public String getName() {
        return (adConfig != null) ? adConfig.getKey() : null;
    }

    /**
     * Reported as the network in this adapter's log lines and listener events.
     */
    @Override
    public String getPlacementId() {
        return a.a("");
    }
}
