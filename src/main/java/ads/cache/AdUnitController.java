/*
 * Owns one ad adapter built from a ConfigItem and drives its load, readiness and show calls for
 * native, banner, interstitial and app-open formats. The expected order is setConfig and
 * setStatusListener, then prepareAd to build the adapter, then one of the start*Load methods, and
 * finally attachAd or a show method once the matching ready check passes. Each load wraps the
 * adapter in an AdCallbackProxy kept in a per-adapter map, which the adapter can fetch back
 * through the AdHost methods. A missing config or adapter is reported to the StatusListener, when
 * one is set, instead of being thrown.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.sdk.SdkOptions;
import ads.adapter.AdAdapter;
import ads.adapter.AdAdapterListener;
import ads.adapter.AdHost;
import ad.base.AdCallbackProxy;
import ad.base.MaxAdsAdapter;
import ads.sdk.core.base.GmaAdapter;
import ads.sdk.core.base.GamAdapter;
import app.config.ConfigItem;
import app.constants.Constants;
import ads.log.Logger2;
import ads.tracking.StatusListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdUnitController extends DefaultValueProvider implements AdHost {
    /**
     * Adapter created by buildAd; null until prepareAd finds a matching network, and while it is
     * null every load reports an error, every ready check returns false and every show does
     * nothing.
     */
    private AdAdapter currentAd;
    /**
     * One proxy per adapter; each load puts a new AdCallbackProxy, replacing the previous one for
     * the same adapter.
     */
    private Map<AdAdapter, AdAdapterListener> listeners = new ConcurrentHashMap<>();
    /**
     * Weak so a held container does not keep its view tree reachable; renderAd shows nothing once
     * it has been collected.
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * Activity from the last interstitial or app-open load; a null activity leaves the earlier
     * reference in place.
     */
    private WeakReference<Activity> activityRef;
    private StatusListener statusListener;
    /**
     * Source of the network, banner size, key and code; must be set before prepareAd and the start
     * methods.
     */
    private ConfigItem config;
    /**
     * Options saved by the last startLoad; resolveResult falls back to them when attachAd passes
     * null.
     */
    private SdkOptions options;

    private Context context;

    public AdUnitController(Context context) {
        this.context = context;
    }

    /**
     * Prefers a ready native ad over a ready banner; with no adapter or no live container nothing
     * is shown. The native template comes from resolveResult, so a non-null s overrides the
     * options saved by startLoad.
     */
    private void renderAd(boolean force, SdkOptions s) {
        Logger2.logDebug(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
        AdAdapter ad = currentAd;
        if (ad == null) {
            return;
        }

        ViewGroup container = null;
        if (containerRef != null) {
            container = containerRef.get();
        }
        if (ad.isNativeReady() && container != null) {
            ad.showNative(container, resolveResult(ad, s));
        } else {
            if (ad.isBannerReady() && container != null) {
                ad.showBanner(container);
            }
        }
    }

    /**
     * Shows only when the adapter reports both hasExpired and isInterstitialReady;
     * isInterstitialReady below uses the same pair, so a true answer there means this branch will
     * try a show.
     */
    private void showInterstitialIfReady(String placement) {
        AdAdapter ad = currentAd;
        if (ad != null && ad.hasExpired() && ad.isInterstitialReady()) {
            boolean ret = ad.showInterstitial(placement);
            Logger2.logVerbose(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode("") + ret);
        }
    }

    /**
     * Gated by isRewarded plus isAppOpenReady, the same pair as isAppOpenReady and the loadAppOpen
     * branch.
     */
    private void showAppOpenIfReady(ViewGroup container) {
        AdAdapter ad = currentAd;
        if (ad != null && ad.isRewarded() && ad.isAppOpenReady()) {
            boolean ret = ad.showAppOpen(container);
            Logger2.logVerbose(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode("") + ret);
        }
    }

    /**
     * Picks one of three adapter classes by comparing the configured network with three decoded
     * names, each match also checked with AdTypeChecker.isSupported; an unmatched or unsupported
     * network leaves currentAd unchanged. Calling it again with a matching network replaces
     * currentAd with a new adapter.
     */
    private void buildAd() {
        ConfigItem config = this.config;
        if (config != null) {
            AdAdapter ad = null;
            String network = config.getNetwork();
            if (TextUtils.equals(network, com.android.support.content.StringDecoder.decode("")) && AdTypeChecker.isSupported(network)) {
                ad = new MaxAdsAdapter();
            } else if (TextUtils.equals(network, com.android.support.content.StringDecoder.decode("")) && AdTypeChecker.isSupported(network)) {
                ad = new GmaAdapter();
            } else if (TextUtils.equals(network, com.android.support.content.StringDecoder.decode("")) && AdTypeChecker.isSupported(network)) {
                ad = new GamAdapter();
            }
            // currentAd is assigned only after initialize and setHost, so the other methods never
            // pick up an adapter lacking its config and host.
            if (ad != null) {
                ad.initialize(context, config);
                ad.setHost(this);
                currentAd = ad;
            }
        }
    }

    /**
     * Maps the configured size name through Constants.BannerSizes.toCode; a null config, an empty
     * name, a throwing lookup or a result of -1 all fall back to BANNER. For example, a blank size
     * leaves ret at -1 and returns BANNER.
     */
    private int resolveBannerSize(AdAdapter ad) {
        ConfigItem config = this.config;
        if (config != null) {
            int ret = -1;
            String type = config.getBannerSize();
            if (!TextUtils.isEmpty(type)) {
                try {
                    ret = Constants.BannerSizes.toCode(type);
                } catch (Exception e) {
                }
            }

            // 计算优先级
            if (ret != -1) {
                return ret;
            } else {
                return Constants.BannerSizes.BANNER;
            }
        } else {
            return Constants.BannerSizes.BANNER;
        }
    }

    private AdMetrics createResult(AdAdapter ad) {
        return resolveResult(ad, null);
    }

    /**
     * Uses s when given, else the saved options. Falls back to a new AdMetrics with format 4 when
     * there are no options or they return no settings; if getSettings throws, the error is logged
     * and null is returned.
     */
    private AdMetrics resolveResult(AdAdapter ad, SdkOptions s) {
        SdkOptions options = s == null ? this.options : s;
        AdMetrics result = null;
        try {
            if (options != null) {
                result = options.getSettings();
            }
            if (result == null) {
                result = new AdMetrics();
                result.setFormat(4);
                Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode("") + e, e);
        }
        return result;
    }

    /**
     * Any failure in the lookup, such as getAdInfo returning null, yields null instead of an
     * exception.
     */
    private String getAdId(AdAdapter ad) {
        try {
            return ad.getAdInfo().getAdUnitId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reached only from startLoad after its config check, so config.getKey() here has a config.
     * isEnabled selects a native load with the resolved template; otherwise isInterstitial selects
     * a banner load at the configured size, and any other adapter is only logged.
     */
    private void loadAd() {
        AdAdapter ad = currentAd;
        if (ad == null) {
            if (statusListener != null) {
                statusListener.onError(config.getKey(), com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }
        // A fresh proxy per load carries the adapter name, type and unit id, and replaces any
        // earlier one so getListener returns the latest.
        AdAdapterListener wrapper = new AdCallbackProxy(ad.getName(), ad.getAdType(), getAdId(ad), this);
        putListener(ad, wrapper);

        // 开始加载
        if (ad.isEnabled()) {
            ad.loadNative(createResult(ad));
        } else {
            if (ad.isInterstitial()) {
                ad.loadBanner(resolveBannerSize(ad));
            } else {
                Logger2.logDebug(com.android.support.content.StringDecoder.decode(""),
                        com.android.support.content.StringDecoder.decode("") + ad.getName() + com.android.support.content.StringDecoder.decode("") + ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType());
            }
        }
    }

    private void loadInterstitial() {
        AdAdapter ad = currentAd;
        if (ad == null) {
            if (statusListener != null) {
                statusListener.onError(config.getKey(), com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }
        AdAdapterListener wrapper = new AdCallbackProxy(ad.getName(), ad.getAdType(), getAdId(ad), this);
        putListener(ad, wrapper);

        // The request is made only when hasExpired is true; otherwise the call is logged and
        // nothing loads.
        if (ad.hasExpired()) {
            ad.loadInterstitial();
        } else {
            Logger2.logDebug(com.android.support.content.StringDecoder.decode(""),
                    com.android.support.content.StringDecoder.decode("") + ad.getName() + com.android.support.content.StringDecoder.decode("") + ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType());
        }
    }

    private void loadAppOpen() {
        AdAdapter ad = currentAd;
        if (ad == null) {
            if (statusListener != null) {
                statusListener.onError(config.getKey(), com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }
        AdAdapterListener wrapper = new AdCallbackProxy(ad.getName(), ad.getAdType(), getAdId(ad), this);
        putListener(ad, wrapper);

        // 开始加载
        if (ad.isRewarded()) {
            // Only adapters reporting isRewarded load an app-open ad; others are just logged.
            ad.loadAppOpen();
        } else {
            Logger2.logDebug(com.android.support.content.StringDecoder.decode(""),
                    com.android.support.content.StringDecoder.decode("") + ad.getName() + com.android.support.content.StringDecoder.decode("") + ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType());
        }
    }

    /**
     * Returns null for an adapter that has had no load started through this controller; a null
     * adapter makes ConcurrentHashMap throw NullPointerException.
     */
    @Override
    public synchronized AdAdapterListener getListener(AdAdapter ad) {
        if (listeners != null) {
            return listeners.get(ad);
        } else {
            return null;
        }
    }

    /**
     * Compares only the current adapter's ad unit id with adId; when both ids are null,
     * TextUtils.equals treats them as equal and this returns true.
     */
    @Override
    public boolean isCurrentUnit(String type, String adId) {
        AdAdapter ad = currentAd;
        if (ad != null) {
            return TextUtils.equals(getAdId(ad), adId);
        } else {
            return false;
        }
    }

    @Override
    public StatusListener getReporter() {
        return statusListener;
    }

    /**
     * Saves the container weakly and renders at once; if nothing is ready yet nothing is shown and
     * a later call is needed.
     */
    public void attachAd(ViewGroup container, SdkOptions s) {
        Logger2.logDebug(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
        containerRef = new WeakReference<>(container);
        renderAd(true, s);
    }

    /**
     * Delegates to the hasExpired-and-ready gate; with no adapter nothing happens.
     */
    public void showInterstitial(String placement) {
        Logger2.logDebug(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
        showInterstitialIfReady(placement);
    }

    /**
     * Delegates to the isRewarded-and-ready gate; with no adapter nothing happens.
     */
    public void showAppOpen(ViewGroup container) {
        Logger2.logDebug(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
        showAppOpenIfReady(container);
    }

    /**
     * Price of the current adapter, or the DefaultValueProvider value before one is built.
     */
    @Override
    public double getValue() {
        AdAdapter ad = currentAd;
        if (ad != null) {
            return ad.getPrice();
        } else {
            return super.getValue();
        }
    }

    /**
     * Must follow setConfig; with no config it does nothing.
     */
    public void prepareAd() {
        buildAd();
    }

    public boolean isBannerReady() {
        AdAdapter ad = currentAd;
        if (ad != null && ad.isBannerReady()) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    /**
     * True when either a native ad or a banner is ready, the two cases renderAd can show.
     */
    public boolean isNativeOrBannerReady() {
        AdAdapter ad = currentAd;
        if (ad != null && (ad.isNativeReady() || ad.isBannerReady())) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Same hasExpired-and-ready gate as showInterstitialIfReady.
     */
    public boolean isInterstitialReady() {
        AdAdapter ad = currentAd;
        if (ad != null && ad.hasExpired() && ad.isInterstitialReady()) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    public boolean isNativeReady() {
        AdAdapter ad = currentAd;
        if (ad != null && ad.isNativeReady()) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Requires supportsBanner together with isRewardedReady.
     */
    public boolean isRewardedReady() {
        AdAdapter ad = currentAd;
        if (ad != null && ad.supportsBanner() && ad.isRewardedReady()) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    public boolean isAppOpenReady() {
        AdAdapter ad = currentAd;
        if (ad != null && ad.isRewarded() && ad.isAppOpenReady()) {
            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), ad.getPlacementId() + com.android.support.content.StringDecoder.decode("") + ad.getAdType() + com.android.support.content.StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Options are stored before the config check, so a later attachAd with null options still uses
     * them even when this load is rejected.
     */
    public void startLoad(SdkOptions s) {
        this.options = s;

        if (config == null) {
            if (statusListener != null) {
                statusListener.onError(null, com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }

        loadAd();
    }

    /**
     * A null activity keeps any earlier stored reference; with no config the error is reported
     * with a null key.
     */
    public void startInterstitialLoad(Activity activity) {
        if (config == null) {
            if (statusListener != null) {
                statusListener.onError(null, com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        loadInterstitial();
    }

    public void startAppOpenLoad(Activity activity) {
        if (config == null) {
            if (statusListener != null) {
                statusListener.onError(null, com.android.support.content.StringDecoder.decode(""));
            }
            return;
        }
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        loadAppOpen();
    }

    /**
     * Compares only the codes of the stored and given configs; for example stored code A and new
     * code B give true. Either config null gives false, and the stored config is not replaced
     * here.
     */
    public boolean isUpdated(ConfigItem config) {
        if (this.config != null && config != null) {
            Logger2.logDebug(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode("") + this.config.getKey() + com.android.support.content.StringDecoder.decode("") + this.config.getCode() + com.android.support.content.StringDecoder.decode("") + config.getCode());
            return !TextUtils.equals(this.config.getCode(), config.getCode());
        } else {
            return false;
        }
    }

    /**
     * Synchronized with getListener; a later put for the same adapter overwrites the earlier
     * proxy.
     */
    public synchronized void putListener(AdAdapter ad, AdAdapterListener wrapper) {
        if (listeners != null) {
            listeners.put(ad, wrapper);
        }
    }

    public void setConfig(ConfigItem config) {
        this.config = config;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

}
