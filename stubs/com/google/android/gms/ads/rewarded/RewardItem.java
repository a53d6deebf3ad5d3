// Plain stand-in for Google Mobile Ads' RewardItem: the real SDK is not served here; no reward is ever earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
