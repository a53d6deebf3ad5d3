// Plain stand-in for Google Mobile Ads' OnPaidEventListener: the real SDK is not served here; no ad is ever served,
// so no paid event is ever reported.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
