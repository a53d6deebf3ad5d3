/*
 * Adapts AppLovin MAX banner, MREC, interstitial, app-open and native ads to the BaseAd contract.
 * Each load method runs the same gates in order: a load block, SDK creation from a resolved key,
 * config validity, an already-ready check and an already-loading check. Only then does it build
 * the SDK ad object and attach a per-format listener holder. The holders report load, impression,
 * click and paid-revenue events to both `listener` and `getCallback()`, and update load state,
 * price and expiry timestamps. Banners move through three view fields so a view on screen is not
 * destroyed while a newer one loads, and native ads are shown either from the loader's own view or
 * from a layout built from an AdMetrics template at show time.
 */
package ad.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.support.content.R;
import com.android.support.content.a;
import com.applovin.impl.sdk.nativeAd.AppLovinOptionsView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import ads.sdk.ProductDetails;
import ads.cache.AdMetrics;
import ads.cache.ForegroundMonitor;
import app.config.ConfigItem;
import app.constants.Constants;
import app.identity.AdIdentityManager;
import ads.log.Logger2;
import storage.PrefsHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-format ad objects live on the instance, while the rewarded ad, the SDK settings and the init
 * flag are static and so shared by every adapter instance in the process.
 */
public class MaxAdsAdapter extends BaseAd {

    /**
     * Static, so one rewarded ad is shared by all adapter instances; isRewardedReady reads it
     * together with its SDK readiness and the inherited expiry check.
     */
    private static MaxRewardedAd rewardedAd = null;
    /**
     * Built lazily by createSdk from the first activity it receives, then reused for every later
     * AppLovinSdk.getInstance call.
     */
    private static AppLovinSdkSettings sdkSettings = null;
    /**
     * Guards the static initialize: it is flipped to true before any work and reset to false when
     * no SDK can be created or an exception escapes, so a later call can retry.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Replaced on each fetchInterstitial, and destroyed and set to null when the shown
     * interstitial is hidden.
     */
    private MaxInterstitialAd interstitialAd = null;
    /**
     * Set by loadAppOpen and set to null when the ad is hidden, after which isAppOpenReady falls
     * back to the base-class answer.
     */
    private MaxAppOpenAd appOpenAd = null;

    /**
     * Created afresh by fetchNativeAd; showNative renders into a template view with it only when
     * the loaded view is not reused.
     */
    private MaxNativeAdLoader nativeLoader = null;

    /**
     * Last template passed to loadNative, or a non-null template passed to showNative;
     * createNativeView reads its layout and view ids, and applyNativeBinderIds may overwrite those
     * ids.
     */
    private AdMetrics nativeTemplate = null;
    /**
     * Loaded native ad, set in onNativeAdLoaded and cleared after showNative attaches a view, so
     * isNativeReady is false between a show and the next load.
     */
    private MaxAd nativeAd = null;

    /**
     * Banner under construction; it becomes readyBanner in onAdLoaded, and readyBanner becomes
     * visibleBanner in showBannerInto. The three may point at the same view, which is why each
     * destroy call first checks the other two fields.
     */
    private MaxAdView loadingBanner = null;
    private MaxAdView readyBanner = null;
    private MaxAdView visibleBanner = null;

    /**
     * Kept so showNative can hand the template name to the active holder, which then uses it as
     * the canonical placement for revenue events.
     */
    private NativeListeners nativeListeners = null;
    /**
     * View delivered by the loader's load callback; showNative attaches it directly when the
     * config is verified.
     */
    private MaxNativeAdView nativeView = null;

    /**
     * Maps banner size constants to MAX formats; a size missing from this map makes createBannerAd
     * fall back to BANNER.
     */
    protected static final Map<Integer, MaxAdFormat> adFormats = new HashMap<>();

    static {
        adFormats.put(Constants.BannerSizes.BANNER, MaxAdFormat.BANNER);
        adFormats.put(Constants.BannerSizes.MREC, MaxAdFormat.MREC);
    }

    /**
     * Any failure while asking ForegroundMonitor yields null, and the null activity is then passed
     * on to createSdk and the ad constructors.
     */
    private Activity currentActivity() {
        try {
            return ForegroundMonitor.getInstance(context).getCurrentActivity();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when no key can be resolved; every load path treats that as "SDK unavailable"
     * and reports error code 1 to the callback.
     */
    private static AppLovinSdk createSdk(Activity activity) {
        String key = resolveSdkKey(activity);
        Logger2.logVerbose(a.a(""), a.a("") + key);
        if (TextUtils.isEmpty(key)) return null;

        // Settings are created only once, so an activity passed on later calls does not replace
        // the one captured here.
        if (sdkSettings == null) {
            sdkSettings = new AppLovinSdkSettings(activity);
        }

        // Called on every load and on every revenue event, so the same key and settings object are
        // passed each time.
        return AppLovinSdk.getInstance(key, sdkSettings, activity);
    }

    /**
     * Maps styles 1 to 5 to the five built-in layouts, for example style 3 gives R.layout.b. Any
     * other style gives 0, which createNativeView replaces with R.layout.d.
     */
    private int layoutForStyle(int style) {
        return style == 1 ? R.layout.d
                : style == 2 ? R.layout.c
                : style == 3 ? R.layout.b
                : style == 4 ? R.layout.a
                : style == 5 ? R.layout.e
                : 0;
    }

    /**
     * Builds the suffix appended to load log lines: network name, network placement and eCPM, with
     * separators only after a part that left the buffer non-empty and a prefix inserted at the
     * front. eCPM is revenue times 1000, so a revenue of 0.25 prints as "250.0". A null ad gives
     * an empty string, because every part stays null, and any exception also gives an empty
     * string.
     */
    private String describeAd(MaxAd ad) {
        try {
            String network = null;
            String placementId = null;
            String ecpm = null;

            if (ad != null) {
                network = ad.getNetworkName();
                placementId = ad.getNetworkPlacement();
                // Always non-empty for a non-null ad, so the eCPM part is appended whenever an ad
                // is present.
                ecpm = String.valueOf(ad.getRevenue() * 1000.0);
            }

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(network)) {
                sb.append(a.a("") + network);
            }
            if (sb.length() > 0) {
                sb.append(a.a(""));
            }
            if (!TextUtils.isEmpty(placementId)) {
                sb.append(a.a("") + placementId);
            }
            if (sb.length() > 0) {
                sb.append(a.a(""));
            }
            if (!TextUtils.isEmpty(ecpm)) {
                sb.append(a.a("") + ecpm + a.a(""));
            }
            if (sb.length() > 0) {
                sb.insert(0, a.a(""));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Falls back to a fixed string when the ad is null or reports no network, so listeners never
     * receive a null network name from this helper.
     */
    private String networkNameOf(MaxAd ad) {
        String name = (ad != null) ? ad.getNetworkName() : null;
        return TextUtils.isEmpty(name) ? a.a("") : name;
    }

    /**
     * A null ad counts as zero revenue, which is then passed to updatePrice and to impression
     * reports.
     */
    private double revenueOf(MaxAd ad) {
        return (ad != null) ? ad.getRevenue() : 0.0D;
    }

    /**
     * The key comes from the identity manager's app settings, or from its general settings only
     * when the app settings are null, not when they are merely empty. Within that map, a first
     * section name is tried and then a second one. When neither yields a non-empty key, the value
     * stored in preferences is used, which may itself be null or empty.
     */
    private static String resolveSdkKey(Context ctx) {
        Map<String, Map<String, String>> cfg =
                AdIdentityManager.getInstance(ctx).getAppSettings();
        if (cfg == null) {
            cfg = AdIdentityManager.getInstance(ctx).getSettings();
        }

        String key = null;
        if (cfg != null) {
            Map<String, String> entry = cfg.get(a.a(""));
            if (entry == null) entry = cfg.get(a.a(""));
            if (entry != null) key = entry.get(a.a(""));
        }

        return TextUtils.isEmpty(key)
                ? PrefsHelper.getString(ctx, a.a(""))
                : key;
    }

    /**
     * Process-wide SDK setup, separate from the instance initialize(Context, ConfigItem) below.
     * getAndSet lets only one caller proceed while the flag is set.
     */
    public static void initialize(Context context) {
        try {
            if (!initialized.getAndSet(true)) {
                Logger2.logVerbose(a.a(""), a.a(""));
                // Uses whatever activity is in the foreground now; a null SDK here means no key
                // was found, and the flag is reset so a later call can try again.
                AppLovinSdk sdk = createSdk(ForegroundMonitor.getInstance(context).getCurrentActivity());
                if (sdk == null) {
                    initialized.set(false);
                    return;
                }
                try {
                    // A failure to set the mediation provider is ignored so that SDK
                    // initialization still goes ahead.
                    sdk.setMediationProvider(a.a(""));
                } catch (Exception ignored) {
                }
                // Only when a cached identity value equals a fixed marker is the stored
                // advertising id registered as a test device, and only if that id is non-empty.
                if (TextUtils.equals(
                        AdIdentityManager.getInstance(context).getCachedValue(a.a("")),
                        a.a(""))) {
                    String gaid = PrefsHelper.getString(context, a.a(""));
                    Logger2.logVerbose(a.a(""), a.a("") + gaid);
                    if (!TextUtils.isEmpty(gaid)) {
                        sdk.getSettings().setTestDeviceAdvertisingIds(Arrays.asList(gaid));
                    }
                }
                // The completion callback only logs, so nothing in this class waits for
                // initialization to finish before loading.
                sdk.initializeSdk(configuration -> Logger2.logVerbose(a.a(""), a.a("")));
            }
        } catch (Exception ignored) {
            // Any failure resets the flag, so the next call runs the whole sequence again.
            initialized.set(false);
        }
    }

    /**
     * Delegates to showInterstitialIfReady, which checks SDK readiness only and not the expiry
     * timestamp.
     */
    @Override
    public boolean showInterstitial(String placement) {
        Logger2.logVerbose(a.a(""), a.a(""));
        return showInterstitialIfReady(placement);
    }

    @Override
    public boolean isBannerReady() {
        // Readiness means a banner has finished loading and its recorded load time has not passed
        // the inherited expiry check; the debug line is written only when the answer is true.
        boolean ready = readyBanner != null && !isExpired(readyBanner);
        if (ready) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getAdType() + a.a("") + getName() + a.a("") + ready);
        }
        return ready;
    }

    @Override
    public boolean isInterstitialReady() {
        // Needs the interstitial object, SDK readiness and a non-expired timestamp all at once;
        // onAdHidden nulls the object, so a shown interstitial is never reported ready again.
        boolean ready = interstitialAd != null && interstitialAd.isReady() && !isExpired(interstitialAd);
        if (ready) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getAdType() + a.a("") + getName() + a.a("") + ready);
        }
        return ready;
    }

    @Override
    public boolean isRewardedReady() {
        boolean ready = rewardedAd != null && rewardedAd.isReady() && !isExpired(rewardedAd);
        if (ready) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getAdType() + a.a("") + getName() + a.a("") + ready);
        }
        return ready;
    }

    /**
     * When the config is verified, showNative reuses the view delivered by the load callback
     * instead of inflating a template layout.
     */
    private boolean usesLoadedNativeView() {
        return adConfig != null && adConfig.isVerified();
    }

    /**
     * Starts a banner or MREC load into a new MaxAdView held in loadingBanner. Unlike the other
     * formats it reads the ad unit id from adConfig rather than from getSlotId.
     */
    private void createBannerAd(int type, AppLovinSdk sdk) {
        // The same (true, 1) state every load path sets; the listeners later switch it to (false,
        // 2) on load or (false, 3) on failure.
        setLoadState(true, 1);
        setBannerSize(type);

        MaxAdFormat format = adFormats.get(type);
        if (format == null) format = MaxAdFormat.BANNER;

        Logger2.logVerbose(a.a(""),
                a.a("") + format
                        + a.a("") + type);

        Activity activity = ForegroundMonitor.getInstance(context).getCurrentActivity();
        // The previous loading view is destroyed only if it has not already been promoted to ready
        // or visible, since destroying a promoted view would break the banner that is shown or
        // about to be shown.
        if (loadingBanner != null && loadingBanner != readyBanner && loadingBanner != visibleBanner) {
            loadingBanner.destroy();
        }
        loadingBanner = new MaxAdView(adConfig.getAdUnitId(), format, sdk, activity);

        // BANNER fills the parent's width at 50dp high, and MREC is fixed at 300x250dp; both are
        // converted to pixels for the current density.
        if (format == MaxAdFormat.BANNER) {
            int h = PrefsHelper.dpToPx(context, 50.0F);
            loadingBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        } else if (format == MaxAdFormat.MREC) {
            int w = PrefsHelper.dpToPx(context, 300.0F);
            int h = PrefsHelper.dpToPx(context, 250.0F);
            loadingBanner.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        }

        // A new holder per load gives each banner view its own lastAdId for click reports.
        BannerListeners bl = new BannerListeners();
        loadingBanner.setListener(bl.adListener);
        loadingBanner.setRevenueListener(bl.revenueListener);

        if (listener != null) {
            listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
        }

        Logger2.logVerboseAlways(a.a(""), "");
        loadingBanner.setPlacement(getResolvedName());
        loadingBanner.loadAd();
        // Auto-refresh is stopped right after the load starts, so the view does not cycle ads
        // before it is shown; showBannerInto starts refresh again once the view is on screen.
        loadingBanner.stopAutoRefresh();
    }

    /**
     * Does not set the load state itself, because loadNative does that before calling here. Each
     * call replaces both the loader and nativeListeners, so a placement set earlier by showNative
     * is not carried over to the new holder.
     */
    private void fetchNativeAd(AppLovinSdk sdk, Activity activity) {
        nativeLoader = new MaxNativeAdLoader(getSlotId(), sdk, activity);
        nativeLoader.setPlacement(getResolvedName());

        nativeListeners = new NativeListeners();
        nativeLoader.setNativeAdListener(nativeListeners.nativeListener);
        nativeLoader.setRevenueListener(nativeListeners.revenueListener);

        if (listener != null) {
            listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
        }

        Logger2.logVerboseAlways(a.a(""), "");
        nativeLoader.loadAd();
    }

    /**
     * Sets its own load state, unlike fetchNativeAd, and replaces any previous interstitial
     * reference without destroying it.
     */
    private void fetchInterstitial(AppLovinSdk sdk, Activity activity) {
        setLoadState(true, 1);
        interstitialAd = new MaxInterstitialAd(getSlotId(), sdk, activity);

        InterstitialListeners il = new InterstitialListeners();
        interstitialAd.setListener(il.adListener);
        interstitialAd.setRevenueListener(il.revenueListener);

        if (listener != null) {
            listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
        }

        Logger2.logVerboseAlways(a.a(""), "");
        interstitialAd.loadAd();
    }

    /**
     * Revenue reporting for formats without a canonical placement, using the caller's fallback
     * placement.
     */
    private void trackRevenue(MaxAd ad, String fallbackPlacement, String adId) {
        sendRevenueEvent(ad, fallbackPlacement, adId, null);
    }

    // The canonical placement, when given, wins over the ad's own placement and the fallback.
    private void sendRevenueEvent(MaxAd ad, String fallbackPlacement, String adId, String canonicalPlacement) {
        // Reads every revenue field from the ad, so a null ad throws here, and that exception is
        // logged by the outer catch. For the placement, the ad's own value comes first, the
        // fallback replaces it when empty, and a non-empty canonical placement overrides both. For
        // example, an empty ad placement with canonical "X" resolves "X". The details still carry
        // the raw fallback as their placement argument, with the resolved name passed last.
        try {
            double revenue = ad.getRevenue();
            String networkName = ad.getNetworkName();
            String adUnitId = ad.getAdUnitId();
            MaxAdFormat format = ad.getFormat();
            String placement = ad.getPlacement();
            String adType = format.getLabel();
            String impressionId = ad.getNetworkPlacement();
            String precision = ad.getRevenuePrecision();

            if (TextUtils.isEmpty(placement)) {
                placement = fallbackPlacement;
            }
            if (!TextUtils.isEmpty(canonicalPlacement)) {
                placement = canonicalPlacement;
            }
            // The chosen placement passes through the inherited resolveName before being stored in
            // the details.
            String resolvedName = resolveName(placement);

            String country = PrefsHelper.getCountry(context);
            ProductDetails details = new ProductDetails(getAdType(), revenue,
                    adUnitId, adType, fallbackPlacement, country,
                    networkName, impressionId, precision, resolvedName);

            // The preference country is overwritten by the SDK configuration's country code when
            // it is available. If createSdk returns null because no key exists, the resulting
            // exception is swallowed and the preference value stays.
            try {
                details.setCountryCode(createSdk(currentActivity()).getConfiguration().getCountryCode());
            } catch (Exception ignored) {
            }

            // Hands the ad unit id, the details and this event's generated id to the inherited
            // handler.
            notifySplashLoaded(adUnitId, details, adId);
        } catch (Exception e) {
            Logger2.logError(a.a(""), a.a("") + e);
        }
    }

    /**
     * Moves readyBanner into the container and makes it visibleBanner. readyBanner itself is left
     * in place, so the same view can be shown again.
     */
    private void showBannerInto(ViewGroup container) {
        Logger2.logVerboseAlways(a.a(""), a.a(""));

        try {
            // Clears the recorded load time before display, so the shown banner is no longer
            // subject to the expiry check.
            removeTime(readyBanner);

            container.removeAllViews();
            // A view can have only one parent and addView rejects a view that is still attached
            // elsewhere, so the banner is detached from any previous container first.
            ViewParent parent = readyBanner.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(readyBanner);
            }

            container.addView(readyBanner);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            visibleBanner = readyBanner;
            if (visibleBanner != null) {
                // Restarts the refresh that was stopped after loading, now that the banner is on
                // screen; onAdHidden stops it again.
                visibleBanner.startAutoRefresh();
            }

            if (listener != null) {
                listener.onShown(context, getName(), getPlacementId(), getAdType(), null);
            }
            if (getCallback() != null) {
                getCallback().onAdShow();
            }
        } catch (Exception e) {
            Logger2.logError(a.a(""), a.a("") + e);
        }
    }

    /**
     * Shows only when the SDK reports the interstitial ready, passing the resolved placement.
     * Returns false without any callback otherwise.
     */
    private boolean showInterstitialIfReady(String placement) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            Logger2.logVerboseAlways(a.a(""), "");
            interstitialAd.showAd(resolveName(placement));
            // The timestamp is cleared immediately after showAd, before the hidden callback later
            // destroys the object.
            removeTime(interstitialAd);

            if (listener != null) {
                listener.onShown(context, getName(), getPlacementId(), getAdType(), null);
            }
            if (getCallback() != null) {
                getCallback().onAdShow();
            }
            return true;
        }

        Logger2.logVerboseAlways(a.a(""), a.a(""));
        return false;
    }

    // Only applies when the config carries an explicit list of clickable parts.
    private void setViewsClickable(MaxNativeAdView view) {
        // Because the allowed list is non-empty by this point, each of the five parts (title,
        // body, icon, call-to-action and main view) becomes clickable only if its own part name is
        // in the list. Any exception is swallowed, so parts already processed keep their new
        // setting.
        try {
            List<String> allowed = adConfig.getClickableParts();
            if (allowed == null || allowed.isEmpty()) return;

            if (view == null) return;

            View v;

            v = view.getTitleTextView();
            if (v != null) {
                v.setClickable(isPlacementAllowed(a.a(""), adConfig));
            }
            v = view.getBodyTextView();
            if (v != null) {
                v.setClickable(isPlacementAllowed(a.a(""), adConfig));
            }
            v = view.getIconImageView();
            if (v != null) {
                v.setClickable(isPlacementAllowed(a.a(""), adConfig));
            }
            v = view.getCallToActionButton();
            if (v != null) {
                v.setClickable(isPlacementAllowed(a.a(""), adConfig));
            }
            v = view.getMainView();
            if (v != null) {
                v.setClickable(isPlacementAllowed(a.a(""), adConfig));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sizes the options view first and then applies the clickable rules; showNative calls this
     * after the view is attached to the container.
     */
    private void prepareNativeView(MaxNativeAdView view) {
        adjustOptionsView(view);
        setViewsClickable(view);
    }

    // Resizes the first child of the options container and its inner view.
    private void adjustOptionsView(MaxNativeAdView view) {
        // The first options child is set to wrap-content width and 20dp height. If that child is
        // an AppLovinOptionsView, its own first child becomes an 18dp square. The inner step has
        // its own catch, so a failure there is logged without undoing the outer resize.
        if (view == null) return;
        try {
            ViewGroup container = view.getOptionsContentViewGroup();
            if (container == null || container.getChildCount() <= 0) return;

            View child = container.getChildAt(0);
            if (child != null) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = PrefsHelper.dpToPx(context, 20.0F);
                    child.setLayoutParams(lp);
                }
            }

            try {
                if (child instanceof AppLovinOptionsView) {
                    View inner = ((AppLovinOptionsView) child).getChildAt(0);
                    ViewGroup.LayoutParams lp2 = inner.getLayoutParams();
                    if (lp2 != null) {
                        int px = PrefsHelper.dpToPx(context, 18.0F);
                        lp2.width = px;
                        lp2.height = px;
                        inner.setLayoutParams(lp2);
                    }
                }
            } catch (Exception e) {
                Logger2.logError(a.a(""), a.a("") + e);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores fixed R.id values into the template. createNativeView calls this only when it
     * substitutes a built-in layout, just before it reads ids back from the template, so the
     * binder targets views that exist in that layout.
     */
    private void applyNativeBinderIds() {
        nativeTemplate.setTimeout(R.id.h);
        nativeTemplate.setWeight(R.id.g);
        nativeTemplate.setQuota(R.id.c);
        nativeTemplate.setRetry(R.id.d);
        nativeTemplate.setCode(R.id.a);
        nativeTemplate.setDelay(R.id.e);
        nativeTemplate.setStatus(R.id.b);
        nativeTemplate.setLimit(R.id.f);
    }

    /**
     * Listener holder for one app-open load. lastAdId is refreshed by each revenue event and
     * passed along with click reports.
     */
    private class AppOpenListeners {
        private String lastAdId = null;

        private MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdHidden(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                // Dropping the reference makes isAppOpenReady fall back to the base class and lets
                // the next loadAppOpen build a new ad.
                if (appOpenAd != null) {
                    appOpenAd = null;
                }
                if (getCallback() != null) {
                    getCallback().onAdClosed();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                String net = networkNameOf(ad);
                double rev = revenueOf(ad);
                String placement = ad != null ? ad.getPlacement() : null;
                // The ad's own placement is reported when present; otherwise the adapter's
                // resolved name is used.
                String resolvedPlacement = TextUtils.isEmpty(placement) ? getResolvedName() : placement;

                if (listener != null) {
                    listener.onImpression(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, rev, null, resolvedPlacement);
                }
                if (getCallback() != null) {
                    // The app-open path passes null to the callback, whereas the interstitial,
                    // native and banner paths pass the network name.
                    getCallback().onAdImpression(null);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger2.logVerbose(a.a(""), buildKey(a.a("")));
                if (listener != null) {
                    listener.onClick(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), null, null, lastAdId);
                }
                if (getCallback() != null) {
                    getCallback().onAdClick(null);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorCodeText(error)
                                + a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + a.a("") + getSlotId());
                if (getCallback() != null) {
                    getCallback().onAdShowFailed();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorCodeText(error)
                                + a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + a.a("") + getSlotId());
                // A failed load clears the loading state with code 3, so a later loadAppOpen gets
                // past the isLoading gate.
                setLoadState(false, 3);

                if (listener != null) {
                    listener.onLoadFailed(context, getName(), getPlacementId(), getAdType(),
                            errorCodeText(error), null);
                }
                if (getCallback() != null) {
                    // App-open, native and banner load failures report code 4 to the callback,
                    // while interstitial failures report 12.
                    getCallback().onAdErrorCode(4);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + describeAd(ad));
                setLoadState(false, 2);

                // The load revenue is recorded as the price, and the load time starts the clock
                // that the expiry checks in isAppOpenReady use.
                updatePrice(revenueOf(ad));
                recordTime(appOpenAd);

                if (listener != null) {
                    listener.onLoaded(context, getName(), getPlacementId(), getAdType(), null);
                }
                if (getCallback() != null) {
                    getCallback().onAdReady(MaxAdsAdapter.this);
                }
            }
        };

        private MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                // A new id is generated for each paid event and reused by the next click report,
                // so a click can be matched to the revenue event before it.
                lastAdId = outer().generateUuid();
                trackRevenue(ad, getName(), lastAdId);
            }
        };

        AppOpenListeners() { }

        /**
         * Gives the anonymous listeners access to the enclosing adapter's generateUuid.
         */
        final MaxAdsAdapter outer() {
            return MaxAdsAdapter.this;
        }
    }

    /**
     * Listener holder for one interstitial load, created by fetchInterstitial and wired to both
     * the ad and revenue callbacks.
     */
    private class InterstitialListeners {
        private String lastAdId = null;

        private MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                String net = networkNameOf(ad);
                double rev = revenueOf(ad);
                String placement = ad != null ? ad.getPlacement() : null;
                String resolvedPlacement = TextUtils.isEmpty(placement) ? getResolvedName() : placement;

                if (listener != null) {
                    listener.onImpression(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, rev, null, resolvedPlacement);
                }
                if (getCallback() != null) {
                    // Unlike the app-open path, the network name is passed to the callback with
                    // the impression.
                    getCallback().onAdImpression(net);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                String net = networkNameOf(ad);
                if (listener != null) {
                    listener.onClick(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, null, lastAdId);
                }
                if (getCallback() != null) {
                    getCallback().onAdClick(net);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Logs the SDK message, or a code text when the error is null, and tells the
                // callback the show failed without touching the load state.
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorText(error));
                if (getCallback() != null) {
                    getCallback().onAdShowFailed();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                // The hidden interstitial is destroyed and the reference cleared, so
                // isInterstitialReady is false until loadInterstitial builds a new one.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (getCallback() != null) {
                    getCallback().onAdClosed();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + describeAd(ad));
                // Marks the load complete, records the price and starts the expiry clock before
                // listeners and the callback are told the ad is ready.
                setLoadState(false, 2);

                updatePrice(revenueOf(ad));
                recordTime(interstitialAd);

                if (listener != null) {
                    listener.onLoaded(context, getName(), getPlacementId(), getAdType(), null);
                }
                if (getCallback() != null) {
                    getCallback().onAdReady(MaxAdsAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorCodeText(error)
                                + a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + a.a("") + getSlotId());
                setLoadState(false, 3);

                if (listener != null) {
                    listener.onLoadFailed(context, getName(), getPlacementId(), getAdType(),
                            errorCodeText(error), null);
                }
                if (getCallback() != null) {
                    // Interstitial load failures use callback code 12, unlike the code 4 used by
                    // the other formats.
                    getCallback().onAdErrorCode(12);
                }
            }
        };

        private MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                lastAdId = outer().generateUuid();
                trackRevenue(ad, getName(), lastAdId);
            }
        };

        InterstitialListeners() { }

        final MaxAdsAdapter outer() {
            return MaxAdsAdapter.this;
        }
    }

    /**
     * Listener holder for one native load. placement is written by showNative and later used as
     * the canonical placement for revenue events; until then it is null, and the fallback rules in
     * sendRevenueEvent apply.
     */
    private class NativeListeners {
        private String lastAdId = null;
        public String placement;

        private MaxNativeAdListener nativeListener = new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + describeAd(ad));
                setLoadState(false, 2);

                updatePrice(revenueOf(ad));
                // Both the ad and the loader-provided view are kept: isNativeReady checks the ad,
                // and showNative attaches the view when the config is verified.
                nativeAd = ad;
                nativeView = view;
                recordTime(nativeAd);

                if (listener != null) {
                    listener.onLoaded(context, getName(), getPlacementId(), getAdType(), null);
                }

                // This handler calls no onAdReady on the callback, unlike the interstitial and
                // app-open handlers; it ends with scheduleRefresh(false), as the banner handler
                // does.
                scheduleRefresh(false);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorCodeText(error)
                                + a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + a.a("") + getSlotId());
                setLoadState(false, 3);

                if (listener != null) {
                    listener.onLoadFailed(context, getName(), getPlacementId(), getAdType(),
                            errorCodeText(error), null);
                }
                if (getCallback() != null) {
                    // Same failure code as app-open and banner loads.
                    getCallback().onAdErrorCode(4);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                String net = networkNameOf(ad);
                if (listener != null) {
                    listener.onClick(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, null, lastAdId);
                }
                if (getCallback() != null) {
                    getCallback().onAdClick(net);
                }
            }
        };

        // Native impressions are reported together with the paid revenue.
        private MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            // For native ads the impression is reported here when revenue is paid, rather than
            // from a display callback, and the revenue is then sent with the placement taken from
            // showNative's template.
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                lastAdId = outer().generateUuid();

                String net = networkNameOf(ad);
                double rev = revenueOf(ad);
                String pl = ad != null ? ad.getPlacement() : null;
                String resolved = TextUtils.isEmpty(pl) ? getResolvedName() : pl;

                if (listener != null) {
                    listener.onImpression(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, rev, null, resolved);
                }
                if (getCallback() != null) {
                    getCallback().onAdImpression(net);
                }

                // The canonical placement wins over the ad's own placement when showNative has set
                // a non-empty template name.
                sendRevenueEvent(ad, getName(), lastAdId, placement);
            }
        };

        NativeListeners() { }

        final MaxAdsAdapter outer() {
            return MaxAdsAdapter.this;
        }
    }

    /**
     * Listener holder for one banner view, created per createBannerAd call, so each view keeps its
     * own lastAdId.
     */
    private class BannerListeners {
        private String lastAdId = null;

        private MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + describeAd(ad));
                // The impression uses the ad's placement, or the adapter's resolved name when the
                // ad has none.
                String net = networkNameOf(ad);
                double rev = revenueOf(ad);
                String placement = ad != null ? ad.getPlacement() : null;
                String resolved = TextUtils.isEmpty(placement) ? getResolvedName() : placement;

                if (listener != null) {
                    listener.onImpression(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, rev, null, resolved);
                }
                if (getCallback() != null) {
                    getCallback().onAdImpression(net);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                String net = networkNameOf(ad);
                if (listener != null) {
                    listener.onClick(context, getName(), getPlacementId(), getAdType(),
                            getSlotId(), net, null, lastAdId);
                }
                if (getCallback() != null) {
                    getCallback().onAdClick(net);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure on a banner is only logged, with no callback and no state
                // change.
                Logger2.logVerboseAlways(a.a(""), "");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                if (getCallback() != null) {
                    getCallback().onAdClosed();
                }
                // Refresh is stopped on the banner that is currently visible, not necessarily on
                // the view that raised the event.
                if (visibleBanner != null) {
                    visibleBanner.stopAutoRefresh();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Ignores loads that finish after the adapter was destroyed, so no state is
                // changed and no views are promoted.
                if (isDestroyed()) {
                    return;
                }
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + describeAd(ad));
                setLoadState(false, 2);

                updatePrice(revenueOf(ad));
                // Starts the expiry clock on the view held in loadingBanner, which isBannerReady
                // later checks through readyBanner.
                recordTime(loadingBanner);

                // The old ready view is destroyed only if it is neither the new view nor the one
                // on screen, mirroring the guard in createBannerAd.
                if (readyBanner != null && readyBanner != loadingBanner && readyBanner != visibleBanner) {
                    readyBanner.destroy();
                }
                readyBanner = loadingBanner;
                if (loadingBanner != null) {
                    // Refresh is stopped again after promotion, so a ready but not yet shown
                    // banner does not fetch new ads in the background.
                    loadingBanner.stopAutoRefresh();
                }

                if (listener != null) {
                    listener.onLoaded(context, getName(), getPlacementId(), getAdType(), null);
                }

                // As in the native handler, completion is signalled with scheduleRefresh(false)
                // rather than an onAdReady callback.
                scheduleRefresh(false);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.logVerboseAlways(a.a(""),
                        a.a("") + errorCodeText(error)
                                + a.a("") + getName()
                                + a.a("") + getPlacementId()
                                + a.a("") + getAdType()
                                + a.a("") + getSlotId());
                setLoadState(false, 3);

                if (listener != null) {
                    listener.onLoadFailed(context, getName(), getPlacementId(), getAdType(),
                            errorCodeText(error), null);
                }
                if (getCallback() != null) {
                    getCallback().onAdErrorCode(4);
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
            }
        };

        private MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger2.logVerboseAlways(a.a(""), "");
                lastAdId = outer().generateUuid();
                trackRevenue(ad, getName(), lastAdId);
            }
        };

        BannerListeners() { }

        final MaxAdsAdapter outer() {
            return MaxAdsAdapter.this;
        }
    }

    /**
     * A null error is treated as code 0. Codes 204 and -1009 each get their own text around the
     * number, and every other code shares one generic wrapper.
     */
    private String errorCodeText(MaxError error) {
        int code = (error != null) ? error.getCode() : 0;

        if (code == 204) {
            return a.a("") + code + a.a("");
        }
        if (code == -1009) {
            return a.a("") + code + a.a("");
        }

        return a.a("") + code + a.a("");
    }

    /**
     * Prefers the SDK message; with no error object it returns the code text for 0.
     */
    private String errorText(MaxError error) {
        return (error != null) ? error.getMessage() : errorCodeText(error);
    }

    /**
     * The layout comes from the template's code. If that is not positive and the template has a
     * style, a built-in layout is chosen and fixed ids are written into the template. For example,
     * style 2 gives R.layout.c, and an unmapped style 9 gives R.layout.d. With neither a layout
     * nor a style, an error is logged and 0 is used.
     */
    private MaxNativeAdView createNativeView(AdMetrics template, Context ctx) {
        int layoutId = template.getCode();
        int style = template.getFormat();

        if (layoutId <= 0) {
            if (style > 0) {
                layoutId = layoutForStyle(style);
                if (layoutId <= 0) layoutId = R.layout.d;
                applyNativeBinderIds();
            } else {
                Logger2.logError(a.a(""), a.a(""));
                layoutId = 0;
            }
        }

        // Inflates with the adapter's context and no parent, so the root's layout attributes are
        // not resolved against any container.
        View root = LayoutInflater.from(context).inflate(layoutId, null);

        // The call-to-action must be a Button and the containers FrameLayouts for the binder.
        View cta = root.findViewById(template.getPriority());
        // A call-to-action that is not a Button is swapped for a new Button carrying the
        // original's background and, for a TextView, its text colours.
        if (cta != null && !(cta instanceof Button)) {
            Button btn = new Button(context);
            if (cta instanceof TextView) {
                btn.setTextColor(((TextView) cta).getTextColors());
            }
            btn.setClickable(false);
            btn.setBackground(cta.getBackground());
            replaceView(cta, btn);
        }
        // Only the view found by id is made non-clickable here; clickability of the bound parts is
        // decided later by setViewsClickable.
        if (cta != null) cta.setClickable(false);

        View mediaContainer = root.findViewById(template.getLimit());
        // The media and options slots are replaced with plain FrameLayouts when the template uses
        // another view type.
        if (mediaContainer != null && !(mediaContainer instanceof FrameLayout)) {
            replaceView(mediaContainer, new FrameLayout(context));
        }

        View optionsContainer = root.findViewById(template.getStatus());
        if (optionsContainer != null && !(optionsContainer instanceof FrameLayout)) {
            replaceView(optionsContainer, new FrameLayout(context));
        }

        // Template getters supply the binder ids as follows: title from getTimeout, body from
        // getQuota, advertiser from getWeight, icon from getRetry, media from getLimit, options
        // from getStatus and call-to-action from getPriority.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(root)
                .setTitleTextViewId(template.getTimeout())
                .setBodyTextViewId(template.getQuota())
                .setAdvertiserTextViewId(template.getWeight())
                .setIconImageViewId(template.getRetry())
                .setMediaContentViewGroupId(template.getLimit())
                .setOptionsContentViewGroupId(template.getStatus())
                .setCallToActionButtonId(template.getPriority())
                .build();

        // The native view is built with the host context passed in, while the layout above was
        // inflated with the adapter's own context.
        return new MaxNativeAdView(binder, ctx);
    }

    // An empty or missing list allows every part.
    protected boolean isPlacementAllowed(String part, ConfigItem config) {
        // A missing config allows no part at all. With a list such as ["X"], part "X" is allowed
        // and any other part is not, while an empty or null list allows every part.
        if (config == null) {
            return false;
        }
        List<String> allowed = config.getClickableParts();
        if (allowed != null && !allowed.isEmpty()) {
            return allowed.contains(part);
        }
        return true;
    }

    /**
     * Attaches a native view to the container and marks the ad as consumed.
     */
    @Override
    public void showNative(ViewGroup container, AdMetrics template) {
        if (template != null) {
            nativeTemplate = template;
        }
        // The template name becomes the canonical placement for the current holder's later revenue
        // events. A null template leaves both the stored template and the placement unchanged.
        if (nativeListeners != null && template != null) {
            nativeListeners.placement = template.getName();
        }
        Logger2.logVerboseAlways(a.a(""), a.a(""));
        try {
            MaxNativeAdView view;
            // A verified config reuses the loader's view; otherwise a fresh template view is built
            // and the stored ad is rendered into it, which needs both a loader and a template.
            if (usesLoadedNativeView()) {
                view = nativeView;
            } else if (nativeLoader != null && nativeTemplate != null) {
                view = createNativeView(nativeTemplate, getHostContext());
                nativeLoader.render(view, nativeAd);
            } else {
                view = null;
            }

            // The container is cleared and the view detached from any earlier parent, because a
            // view can belong to only one parent.
            container.removeAllViews();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            prepareNativeView(view);
            // Clearing the timestamp and the ad makes isNativeReady false, so the next loadNative
            // fetches a new ad instead of taking the ready branch.
            removeTime(nativeAd);
            nativeAd = null;

            if (listener != null) {
                listener.onShown(context, getName(), getPlacementId(), getAdType(), null);
            }
            if (getCallback() != null) {
                getCallback().onAdShow();
            }
        } catch (Exception e) {
            // Any failure during building, rendering or attaching is logged, and no shown
            // callbacks are sent.
            Logger2.logError(a.a(""), a.a("") + e);
        }
    }

    /**
     * Checks only SDK readiness, not expiry, before showing with the resolved name, and returns
     * false without callbacks when no ready ad exists.
     */
    @Override
    public boolean showAppOpen(ViewGroup container) {
        Logger2.logVerbose(a.a(""), getPlacementId() + a.a(""));
        if (appOpenAd != null && appOpenAd.isReady()) {
            appOpenAd.showAd(getResolvedName());
            removeTime(appOpenAd);
            if (listener != null) {
                listener.onShown(context, getName(), getPlacementId(), getAdType(), null);
            }
            if (getCallback() != null) {
                getCallback().onAdShow();
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadNative(AdMetrics template) {
        // The template is stored before any gate, so even a blocked or failed load replaces the
        // template that showNative will use.
        nativeTemplate = template;

        // Gate order and callback codes: blocked gives 17, no SDK gives 1, invalid config gives 1,
        // already loading gives 3, and a thrown fetch gives 6.
        if (isLoadBlocked()) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(17);
            }
            return;
        }
        Activity activity = currentActivity();
        AppLovinSdk sdk = createSdk(activity);
        if (sdk == null) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (!isConfigValid()) {
            Logger2.logVerboseAlways(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        // A ready native ad is not fetched again; it only triggers scheduleRefresh(true), with no
        // callback.
        if (isNativeReady()) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            scheduleRefresh(true);
            return;
        }

        if (isLoading()) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(3);
            }
            return;
        }

        // The loading state is set here because fetchNativeAd does not set it itself.
        setLoadState(true, 1);

        try {
            fetchNativeAd(sdk, activity);
        } catch (Exception e) {
            if (getCallback() != null) {
                getCallback().onAdErrorCode(6);
            }
        }
    }

    /**
     * Null when no config is set; this value is the fallback placement for revenue events.
     */
    @Override
    public String getName() {
        return (adConfig != null) ? adConfig.getKey() : null;
    }

    /**
     * Runs the same gates as loadNative, but an already-ready ad calls onAdReady instead of
     * scheduling a refresh.
     */
    @Override
    public void loadAppOpen() {
        if (isLoadBlocked()) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(17);
            }
            return;
        }

        AppLovinSdk sdk = createSdk(currentActivity());
        if (sdk == null) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (!isConfigValid()) {
            Logger2.logVerboseAlways(a.a(""),
                    getPlacementId() + a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (isAppOpenReady()) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdReady(this);
            }
            return;
        }

        if (isLoading()) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(3);
            }
            return;
        }

        setLoadState(true, 1);

        // The app-open ad is built from the slot id and SDK only, without an activity, and gets a
        // fresh listener holder on each load.
        appOpenAd = new MaxAppOpenAd(getSlotId(), sdk);
        AppOpenListeners al = new AppOpenListeners();

        appOpenAd.setListener(al.adListener);
        appOpenAd.setRevenueListener(al.revenueListener);

        if (listener != null) {
            listener.onLoadStart(context, getName(), getPlacementId(), getAdType(), null);
        }

        Logger2.logVerboseAlways(a.a(""), "");
        appOpenAd.loadAd();
    }

    @Override
    public String getPlacementId() {
        // Returns a fixed string that identifies this adapter in log lines and listener reports.
        return a.a("");
    }

    /**
     * Same gates as the other loads; a ready interstitial calls onAdReady, and fetchInterstitial
     * sets the loading state itself.
     */
    @Override
    public void loadInterstitial() {
        if (isLoadBlocked()) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(17);
            }
            return;
        }

        Activity activity = currentActivity();
        AppLovinSdk sdk = createSdk(activity);
        if (sdk == null) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (!isConfigValid()) {
            Logger2.logVerboseAlways(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (isInterstitialReady()) {
            Logger2.logDebug(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdReady(this);
            }
            return;
        }

        if (isLoading()) {
            Logger2.logDebug(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(3);
            }
            return;
        }

        fetchInterstitial(sdk, activity);
    }

    @Override
    public boolean isNativeReady() {
        // Depends on nativeAd, which showNative clears, and on the expiry clock started in
        // onNativeAdLoaded.
        boolean ready = nativeAd != null && !isExpired(nativeAd);
        if (ready) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getAdType()
                            + a.a("") + getName()
                            + a.a("") + ready);
        }
        return ready;
    }

    @Override
    public void showBanner(ViewGroup container) {
        showBannerInto(container);
    }

    /**
     * Same gates as loadNative; a ready banner triggers scheduleRefresh(true) instead of a new
     * load.
     */
    @Override
    public void loadBanner(int type) {
        if (isLoadBlocked()) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(17);
            }
            return;
        }

        AppLovinSdk sdk = createSdk(currentActivity());
        if (sdk == null) {
            Logger2.logError(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType()
                            + a.a(""));
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (!isConfigValid()) {
            Logger2.logVerboseAlways(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(1);
            }
            return;
        }

        if (isBannerReady()) {
            Logger2.logDebug(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            scheduleRefresh(true);
            return;
        }

        if (isLoading()) {
            Logger2.logDebug(a.a(""),
                    a.a("") + getName()
                            + a.a("") + getPlacementId()
                            + a.a("") + getAdType());
            if (getCallback() != null) {
                getCallback().onAdErrorCode(3);
            }
            return;
        }

        createBannerAd(type, sdk);
    }

    @Override
    public boolean isAppOpenReady() {
        // The base-class answer counts only when no app-open ad exists; otherwise readiness needs
        // SDK readiness and an unexpired load time.
        boolean failed = super.isAppOpenReady();
        if (appOpenAd != null) {
            failed = appOpenAd.isReady() && !isExpired(appOpenAd);
        }
        if (failed) {
            Logger2.logDebug(a.a(""),
                    getPlacementId() + a.a("") + getAdType()
                            + a.a("") + getName()
                            + a.a("") + failed);
        }
        return failed;
    }

    /**
     * Instance setup is left to the base class; the SDK itself is set up by the static
     * initialize(Context).
     */
    @Override
    public void initialize(Context ctx, ConfigItem config) {
        super.initialize(ctx, config);
    }
}
