package ads.adapter;

import ads.sdk.ProductBase;

public interface AdListener2 {
    void onAdShow();
    void onAdLoaded();
    void onAdClosed();

    void onAdReward(ProductBase reward);
    void onAdAdapterReady(AdAdapter adapter);
    void onAdErrorCode(int errorCode);

    void onAdClick(String data);
    void onAdImpression(String data);
}
