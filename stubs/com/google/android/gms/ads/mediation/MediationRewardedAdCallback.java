// Plain stand-in for Google Mobile Ads' MediationRewardedAdCallback: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);

    void onVideoStart();

    void onUserEarnedReward(RewardItem rewardItem);
}
