/*
 * Keeps one process-wide manager that caches ad unit controllers by key and routes load, show and
 * readiness calls to them. Load methods go through getOrLoadAd with creation allowed. That method
 * resolves the caller's key through ConfigCache, builds a controller from an AdIdentityManager or
 * remote config item when needed, and stores it. Show, price and readiness methods only look up
 * the cache, so they do nothing, return 0 or return false when no controller exists yet. The last
 * Activity passed to getInstance is held weakly as a fallback for interstitial and app-open loads.
 * init registers the supporting singletons and then marks the manager initialized, after which the
 * debuggable check is skipped.
 */
package ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.support.content.TextDecoder;

import ads.cache.AdTimer;
import ads.cache.ConfigCache;
import ads.cache.ForegroundMonitor;
import app.config.ConfigItem;
import app.config.RemoteConfig;
import analytics.dispatch.EventDispatcher;
import app.identity.AdIdentityManager;
import ads.log.Logger2;
import ads.tracking.EventReporter;
import ads.tracking.EventValidator;
import ads.tracking.StatusListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {

    /**
     * Public constants, decoded once when the class loads.
     */
    public final static String AD_KEY_FIRST = TextDecoder.decode("");
    public final static String AD_KEY_SECOND = TextDecoder.decode("");
    public final static String AD_KEY_THIRD = TextDecoder.decode("");
    public final static String AD_KEY_FOURTH = TextDecoder.decode("");
    public final static String AD_KEY_FIFTH = TextDecoder.decode("");
    public final static String AD_KEY_SIXTH = TextDecoder.decode("");
    public final static String AD_KEY_SEVENTH = TextDecoder.decode("");
    public final static String AD_KEY_EIGHTH = TextDecoder.decode("");
    public final static String AD_KEY_NINTH = TextDecoder.decode("");

    /**
     * Set only at the very end of init; assertReleaseBuild returns early once it is true.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Controllers keyed by both the caller's ad type and its resolved key, so one controller may
     * be stored under two keys.
     */
    private Map<String, ads.cache.AdUnitController> adCache = new HashMap<>();
    private EventReporter callbacks;
    private EventValidator eventListener;
    /**
     * Weak so the singleton does not keep a destroyed Activity alive; replaced whenever
     * getInstance receives an Activity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context, so the singleton never holds the Context a caller passed in.
     */
    private Context appContext;
    /**
     * Created lazily by createInstance and shared for the life of the process.
     */
    private static AdManager adInstance;

    private AdManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Runs before every cache lookup and metadata read until init has completed. It reads
     * FLAG_DEBUGGABLE from the application info: a debuggable app raises IllegalStateException,
     * and any other app logs an error. The catch below absorbs every exception from this block, so
     * the method always returns normally.
     */
    private void assertReleaseBuild() {
        if (initialized != null && initialized.get()) {
            return;
        }

        try {
            ApplicationInfo ai = appContext.getApplicationInfo();
            final boolean debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (debuggable) {

                throw new IllegalStateException(TextDecoder.decode(""));

            } else {

                Logger2.logError(TextDecoder.decode(""), TextDecoder.decode(""));
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The class-level lock and the repeated null check mean that threads racing through
     * getInstance create only one instance.
     */
    private static void createInstance(Context context) {
        synchronized (AdManager.class) {
            if (adInstance == null) {
                adInstance = new AdManager(context);
            }
        }
    }

    /**
     * An explicit adConfig is used as given. When it is null and a remote config is available, the
     * item for adType is read from the remote config instead, and isAdHardCoded becomes false.
     * Returns null without building anything when neither source yields a config; otherwise
     * returns a new controller whose config is set before prepareAd is called.
     */
    private ads.cache.AdUnitController createAd(String adType, ConfigItem adConfig) {
        ConfigItem ansConfig = adConfig;

        // if no ad configuration is provided..
        boolean isAdHardCoded = true;
        RemoteConfig remoteConfig = AdIdentityManager.getInstance(appContext).getRemoteConfig();
        if (remoteConfig != null && adConfig == null) {
            ansConfig = remoteConfig.getItem(adType);
            isAdHardCoded = false;
        }
        Logger2.logVerboseAlways(TextDecoder.decode(""), TextDecoder.decode("") + adType + TextDecoder.decode("")
                + ansConfig);

        ads.cache.AdUnitController ad = null;
        if (ansConfig != null) {
            ad = new ads.cache.AdUnitController(appContext);
            ad.setConfig(ansConfig);
            ad.prepareAd();
        }

        Logger2.logVerboseAlways(TextDecoder.decode(""), TextDecoder.decode("") + adType + TextDecoder.decode("")
                + isAdHardCoded);
        return ad;
    }

    /**
     * Creates the singleton on the first call; later calls use the context only to remember it
     * when it is an Activity. Example: a call from an Activity stores it in activityRef, while a
     * call from a Service leaves the previous reference in place.
     */
    public static AdManager getInstance(Context context) {
        if (adInstance == null) {
            createInstance(context);
        }
        AdManager manager = adInstance;
        if (manager != null && context instanceof Activity) {
            manager.rememberActivity((Activity) context);
        }
        return adInstance;
    }

    /**
     * Lookup only: never builds a controller, so it returns null for any ad type not loaded yet.
     */
    private ads.cache.AdUnitController getAd(String adType) {
        return getOrLoadAd(adType, false);
    }

    /**
     * Resolves adType through ConfigCache, whose result may differ from the input. A controller
     * cached under the original key is first copied to the resolved key if that key is free.
     * Without createIfNotExist, the cached controller or null is returned as is. Otherwise the
     * controller is rebuilt when it is missing or when isUpdated(config) returns true. The new
     * controller is cached under the resolved key, and also under the original key when that
     * differs and is still free. Example: A resolves to B and only A is cached, so the entry is
     * copied to B and returned from B.
     */
    private ads.cache.AdUnitController getOrLoadAd(String adType, boolean createIfNotExist) {
        assertReleaseBuild();

        Logger2.logDebug(TextDecoder.decode(""), TextDecoder.decode("") + createIfNotExist);
        String keyRemapped = ConfigCache.getInstance(appContext).resolveKey(adType, createIfNotExist);
        boolean remapped = !TextUtils.equals(adType, keyRemapped);
        if (remapped && adCache.containsKey(adType) && !adCache.containsKey(keyRemapped)) {
            adCache.put(keyRemapped, adCache.get(adType));
        }

        ads.cache.AdUnitController ad = adCache.get(keyRemapped);
        if (!createIfNotExist) {
            return ad;
        }

        // if ad exists and ... it is still valid
        // no need to recreate
        ConfigItem config = AdIdentityManager.getInstance(appContext).getConfigItem(keyRemapped);
        if (ad == null || ad.isUpdated(config)) {
            ad = createAd(keyRemapped, config);
            if (ad != null) {
                // save it in cache
                adCache.put(keyRemapped, ad);
                if (remapped && !adCache.containsKey(adType)) {
                    adCache.put(adType, ad);
                }
            }
        }

        return ad;
    }

    /**
     * A null argument is ignored, so an earlier Activity reference is not cleared.
     */
    private void rememberActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Only reaches an already cached controller; a listener set before any load call is dropped.
     */
    public void setListener(String adType, StatusListener listener) {
        ads.cache.AdUnitController ad = getOrLoadAd(adType, false);
        if (ad != null) {
            ad.setStatusListener(listener);
        }
    }

    /**
     * Does nothing unless a load call has already cached a controller for this type.
     */
    public void showInto(String adType, SdkOptions options, ViewGroup panel) {
        ads.cache.AdUnitController ad = getAd(adType);
        if (ad != null) {
            ad.attachAd(panel, options);
        }
    }

    public void showInterstitial(String adType, String placement) {
        ads.cache.AdUnitController ad = getAd(adType);
        if (ad != null) {
            ad.showInterstitial(placement);
        }
    }

    public void showAppOpen(String adType, ViewGroup container) {
        ads.cache.AdUnitController ad = getAd(adType);
        if (ad != null) {
            ad.showAppOpen(container);
        }
    }

    /**
     * Returns 0 when no controller is cached for the type.
     */
    public double getPrice(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null ? ad.getValue() : 0;
    }

    public EventValidator getEventListener() {
        return this.eventListener;
    }

    public EventReporter getCallbacks() {
        return callbacks;
    }

    public String getVersion() {
        return TextDecoder.decode("");
    }

    /**
     * Runs the debuggable check before reading the value from AdIdentityManager's cache.
     */
    public String getMetadata(String key) {
        assertReleaseBuild();

        return AdIdentityManager.getInstance(appContext).getCachedValue(key);
    }

    /**
     * initialized is set only after every registration below has run, so assertReleaseBuild keeps
     * checking until the whole sequence finishes.
     */
    public void init() {
        Logger2.logVerboseAlways(TextDecoder.decode(""), TextDecoder.decode("") + getVersion());
        ForegroundMonitor.getInstance(appContext).registerCallbacks();
        AdTimer.getInstance(appContext).register();
        AdIdentityManager.getInstance(appContext).init();
        EventDispatcher.getInstance().refreshFlags(appContext);
        ConfigCache.getInstance(appContext).flush();
        initialized.set(true);
    }

    /**
     * Each readiness check is false both when the controller reports not ready and when no
     * controller has been loaded for the type.
     */
    public boolean isBannerReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isBannerReady();
    }

    public boolean isNativeOrBannerReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isNativeOrBannerReady();
    }

    public boolean isInterstitialReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isInterstitialReady();
    }

    public boolean isNativeReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isNativeReady();
    }

    public boolean isRewardedReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isRewardedReady();
    }

    public boolean isAppOpenReady(String adType) {
        ads.cache.AdUnitController ad = getAd(adType);
        return ad != null && ad.isAppOpenReady();
    }

    /**
     * Creates or refreshes the controller before loading. When none can be built, the listener
     * receives onError with a null second argument instead of a load.
     */
    public void loadAd(String adType, SdkOptions options, StatusListener listener) {
        ads.cache.AdUnitController ad = getOrLoadAd(adType, true);
        if (ad != null) {
            ad.setStatusListener(listener);
            ad.startLoad(options);
        } else if (listener != null) {
            listener.onError(adType, null);
        }
    }

    /**
     * A null activity falls back to the remembered one only while it is still referenced and not
     * finishing; otherwise null reaches startInterstitialLoad.
     */
    public void loadInterstitial(Activity activity, String adType, StatusListener listener) {
        ads.cache.AdUnitController ad = getOrLoadAd(adType, true);
        if (ad != null) {
            ad.setStatusListener(listener);
            if (activity == null &&
                    activityRef != null && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                activity = activityRef.get();
            }
            ad.startInterstitialLoad(activity);
        } else if (listener != null) {
            listener.onError(adType, null);
        }
    }

    /**
     * Relies entirely on the remembered Activity fallback.
     */
    public void loadInterstitial(String adType, StatusListener listener) {
        loadInterstitial(null, adType, listener);
    }

    /**
     * Uses the same Activity fallback as loadInterstitial, applied to app-open loads.
     */
    public void loadAppOpen(Activity activity, String adType, StatusListener listener) {
        ads.cache.AdUnitController ad = getOrLoadAd(adType, true);
        if (ad != null) {
            ad.setStatusListener(listener);
            if (activity == null &&
                    activityRef != null && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                activity = activityRef.get();
            }
            ad.startAppOpenLoad(activity);
        } else if (listener != null) {
            listener.onError(adType, null);
        }
    }

    public void loadAppOpen(String adType, StatusListener listener) {
        loadAppOpen(null, adType, listener);
    }

    /**
     * Stored for other components to read through getEventListener; the manager itself never calls
     * it.
     */
    public void setEventListener(EventValidator listener) {
        this.eventListener = listener;
    }

    public void setCallbacks(EventReporter callbacks) {
        this.callbacks = callbacks;
    }

}
