// Plain stand-in for Google Mobile Ads' RewardedAdLoadCallback: the real SDK is not served here; no ad is ever loaded.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
