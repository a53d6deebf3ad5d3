/*
 * Callbacks an adapter raises for show, failure, close, paid revenue, readiness, numeric error
 * codes, clicks and impressions.
 */
package ads.adapter;

import ads.sdk.ProductBase;

public interface AdAdapterListener {
    void onAdShow();
    void onAdShowFailed();
    void onAdClosed();

    void onAdRevenue(ProductBase revenue);
    void onAdReady(AdAdapter adapter);
    void onAdErrorCode(int errorCode);

    void onAdClick(String network);
    void onAdImpression(String network);
}
