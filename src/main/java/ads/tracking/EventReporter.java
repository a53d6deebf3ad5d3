package ads.tracking;

import android.content.Context;

import java.util.Map;

import ads.AdPlacement;
import ads.sdk.ProductBase;
import ads.sdk.ProductDetails;
import ads.sdk.ProductDetailsScaled;

/**
 * Declares how tracking and ad events are handed off for reporting. Every call takes a Context and
 * identifying strings such as part, network or type names. Most also take a map of extra key/value
 * data; others carry an SDK product object or an AdPlacement instead.
 */
public interface EventReporter {
    void reportTracking(Context context, String adapterType, String partName, String moduleName, Map<String, String> data);
    void reportAdEvent(Context context, String adapterType, String adNetwork, String eventType, String adId, String label, Map<String, String> extraData);
    void reportImpression(Context context, String adapterType, String adNetwork, String adType, String adId, Map<String, String> extraData);
    void reportInit(Context context, String partName, ProductBase product);
    void reportRequest(Context context, String partName, ProductDetails product);
    void reportLoad(Context context, String partName, ProductDetailsScaled product);
    void reportEvent(Context context, String partName, String category, String action, Map<String, String> extraData);
    void reportCustom(Context context, String partName, String action, String label, Map<String, String> extraData);
    void reportConfig(Context context, String partName, AdPlacement credential);
    /**
     * The widest form: besides category and action, it carries from and to values, an extra data
     * map and a free-form extraInfo string.
     */
    void reportFullEvent(Context context, String partName, String category, String action, String from, String to, Map<String, String> extraData, String extraInfo);
}
