package analytics.dispatch;

import android.content.Context;

import java.util.Map;

import ads.AdPlacement;
import ads.sdk.ProductDetails;
import ads.sdk.ProductDetailsScaled;

/**
 * Receives an ad adapter's life cycle: adKey is the ad's config key, network the adapter's
 * network id and format the ad's format.
 */
public interface EventListener {

    /** A load was started. */
    void onLoadStart(Context context, String adKey, String network, String format, Map<String, String> extra);

    /** A load ended with an ad. */
    void onLoaded(Context context, String adKey, String network, String format, Map<String, String> extra);

    /** An ad was put on screen. */
    void onShown(Context context, String adKey, String network, String format, Map<String, String> extra);

    /** A load failed or timed out. */
    void onLoadFailed(Context context, String adKey, String network, String format, String reason, Map<String, String> extra);

    /** An impression, with the revenue the network reported then. */
    void onImpression(Context context, String adKey, String network, String format, String adUnitId,
                    String adNetwork, double revenue, Map<String, String> extra, String placement);

    /** A click; impressionId links it to the revenue record of the same impression. */
    void onClick(Context context, String adKey, String network, String format, String adUnitId,
                         String adNetwork, Map<String, String> extra, String impressionId);

    /** Revenue records of the three kinds the adapters produce. */
    void onOfferData(Context context, String adUnitId, AdPlacement record);

    void onUserData(Context context, String adUnitId, ProductDetails record);

    void onSessionData(Context context, String adUnitId, ProductDetailsScaled record);
}
