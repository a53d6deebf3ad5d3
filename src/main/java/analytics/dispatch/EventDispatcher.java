/*
 * Each callback writes a verbose log line and does any local bookkeeping for its event kind. It
 * then asks reporter() for the EventReporter and forwards the event only when one is returned.
 * Load, show and failure callbacks just log and forward. An impression bumps the key's count in
 * ConfigCache, a click starts AdTimer, and the three revenue-record callbacks hand the record to
 * store() before reporting. Both flags start true and only refreshFlags changes them, so until it
 * runs every event is reported and every record stored.
 */
package analytics.dispatch;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ads.AdPlacement;
import ads.cache.AdStore;
import ads.cache.AdTimer;
import ads.cache.ConfigCache;
import ads.log.Logger2;
import ads.sdk.AdManager;
import ads.sdk.ProductBase;
import ads.sdk.ProductDetails;
import ads.sdk.ProductDetailsScaled;
import ads.tracking.EventReporter;
import app.identity.AdIdentityManager;

/**
 * The one {@link EventListener} of the ad adapters. It keeps the local books (show counts for
 * key replacement, the click timer, the revenue store that feeds the rules) and hands every
 * event on to the reporter set on the SDK facade. Remote flags can switch the reporter and the
 * revenue store off.
 */
public class EventDispatcher implements EventListener {
    /**
     * Remote-value keys that refreshFlags reads through AdIdentityManager.getCachedValue to set
     * reportEnabled and storeEnabled.
     */
    private static final String reportFlagKey = "ad_event_report_enabled";
    private static final String storeFlagKey = "ad_revenue_store_enabled";

    private static EventDispatcher instance;

    /**
     * Volatile, so a refresh on one thread is seen by callbacks on other threads without a lock.
     * Both stay true until a remote value parses to false.
     */
    private volatile boolean reportEnabled = true;
    private volatile boolean storeEnabled = true;

    private EventDispatcher() {
    }

    /**
     * Creation is locked on the class, so concurrent first callers share one instance. Every call
     * takes the lock, even after the instance exists.
     */
    public static EventDispatcher getInstance() {
        synchronized (EventDispatcher.class) {
            if (instance == null) {
                instance = new EventDispatcher();
            }
        }
        return instance;
    }

    public void refreshFlags(Context context) {
        AdIdentityManager identity = AdIdentityManager.getInstance(context);
        // A missing or empty remote value keeps the default true. Any other text goes through
        // Boolean.parseBoolean, so only "true" (in any case) keeps a flag on, and "1" or "yes"
        // switch it off.
        reportEnabled = parseFlag(identity.getCachedValue(reportFlagKey), true);
        storeEnabled = parseFlag(identity.getCachedValue(storeFlagKey), true);
        Logger2.logVerbose("EventDispatcher", "flags: report=" + reportEnabled + ", store=" + storeEnabled);
    }

    /**
     * For example "TRUE" gives true, "off" gives false, and null or "" gives the fallback.
     */
    private static boolean parseFlag(String value, boolean fallback) {
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return fallback;
    }

    /**
     * Callers read a null result as "do not report". getCallbacks may itself return null, and
     * every caller checks for that as well.
     */
    private EventReporter reporter(Context context) {
        if (!reportEnabled || context == null) {
            return null;
        }
        return AdManager.getInstance(context).getCallbacks();
    }

    /**
     * The record is dropped without notice when storing is switched off or when the context or the
     * record is null.
     */
    private void store(Context context, ProductBase record) {
        if (storeEnabled && context != null && record != null) {
            AdStore.getInstance(context).store(record);
        }
    }

    @Override
    public void onLoadStart(Context context, String adKey, String network, String format, Map<String, String> extra) {
        Logger2.logVerbose("EventDispatcher", adKey + " session start, network=" + network + ", format=" + format);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportTracking(context, adKey, network, format, extra);
        }
    }

    @Override
    public void onLoaded(Context context, String adKey, String network, String format, Map<String, String> extra) {
        Logger2.logVerbose("EventDispatcher", adKey + " screen, network=" + network + ", format=" + format);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportEvent(context, adKey, network, format, extra);
        }
    }

    @Override
    public void onShown(Context context, String adKey, String network, String format, Map<String, String> extra) {
        Logger2.logVerbose("EventDispatcher", adKey + " request, network=" + network + ", format=" + format);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportCustom(context, adKey, network, format, extra);
        }
    }

    @Override
    public void onLoadFailed(Context context, String adKey, String network, String format, String reason,
                        Map<String, String> extra) {
        Logger2.logVerbose("EventDispatcher", adKey + " event, network=" + network + ", format=" + format + ", reason=" + reason);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportImpression(context, adKey, network, format, reason, extra);
        }
    }

    @Override
    public void onImpression(Context context, String adKey, String network, String format, String adUnitId,
                           String adNetwork, double revenue, Map<String, String> extra, String placement) {
        Logger2.logVerbose("EventDispatcher", adKey + " impression, network=" + adNetwork + ", revenue=" + revenue + ", placement=" + placement);
        // The count is bumped whatever the report flag says, so replacement keeps counting with
        // reporting off. Without a context nothing is counted.
        if (context != null) {
            // every impression counts towards the key's replacement rule
            ConfigCache.getInstance(context).incrementCount(adKey);
        }
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            // Copying keeps the caller's map unchanged, and a null extra gets a fresh map.
            // "revenue" overwrites an entry of that name in extra. String.valueOf gives "0.0125"
            // for 0.0125 but "1.0E-4" for 0.0001.
            Map<String, String> data = extra != null ? new HashMap<>(extra) : new HashMap<String, String>();
            data.put("revenue", String.valueOf(revenue));
            // An empty placement adds nothing, so an existing "placement" entry from extra
            // survives.
            if (!TextUtils.isEmpty(placement)) {
                data.put("placement", placement);
            }
            reporter.reportAdEvent(context, adKey, network, format, adUnitId, adNetwork, data);
        }
    }

    @Override
    public void onClick(Context context, String adKey, String network, String format, String adUnitId,
                                String adNetwork, Map<String, String> extra, String impressionId) {
        Logger2.logVerbose("EventDispatcher", adKey + " click, network=" + adNetwork + ", impression=" + impressionId);
        // The timer starts only when there is a context. Its params name the ad by key, network
        // and format, and ad_network is added only when non-empty.
        if (context != null) {
            // a click usually leaves the app; the timer reports a quick return
            Map<String, Object> params = new HashMap<>();
            params.put("ad_key", adKey);
            params.put("network", network);
            params.put("format", format);
            if (!TextUtils.isEmpty(adNetwork)) {
                params.put("ad_network", adNetwork);
            }
            AdTimer.getInstance(context).start(params);
        }
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            // Unlike onImpression, extra is passed on as given rather than copied, and
            // impressionId is passed through unchanged.
            reporter.reportFullEvent(context, adKey, network, format, adUnitId, adNetwork, extra, impressionId);
        }
    }

    @Override
    public void onOfferData(Context context, String adUnitId, AdPlacement record) {
        // Storing and reporting are gated by separate flags, so a record can be stored without
        // being reported, or reported without being stored.
        store(context, record);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportConfig(context, adUnitId, record);
        }
    }

    @Override
    public void onUserData(Context context, String adUnitId, ProductDetails record) {
        store(context, record);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportRequest(context, adUnitId, record);
        }
    }

    @Override
    public void onSessionData(Context context, String adUnitId, ProductDetailsScaled record) {
        store(context, record);
        EventReporter reporter = reporter(context);
        if (reporter != null) {
            reporter.reportLoad(context, adUnitId, record);
        }
    }
}
