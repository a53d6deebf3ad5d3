/*
 * Loads one Google Ad Manager banner on behalf of a mediation request and relays its lifecycle
 * back to the mediation layer. loadAd reads a JSON string from the configuration's server
 * parameters and takes the ad unit id and an optional debug switch from it. It then either fails
 * the request at once or builds an AdManagerAdView with the requested size and starts a load. The
 * object registers itself as the view's AdListener, so the SDK drives the remaining methods.
 * onAdLoaded obtains the banner callback from onSuccess, and click, close, impression and open
 * events are forwarded only once that callback exists.
 */
package com.google.ads.mediation.customgam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.support.content.a;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class GamCustomBanner extends AdListener implements MediationBannerAd {

    private final String TAG = GamCustomBanner.class.getSimpleName();
    public boolean debug = false;

    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
            mediationAdLoadCallback;
    private MediationBannerAdCallback bannerAdCallback;

    private AdManagerAdView adView;

    public GamCustomBanner(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                           MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                                   mediationAdLoadCallback) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    /**
     * Null, zero length, or a case-insensitive match against the string from a.a all count as
     * having no usable ad unit id.
     */
    private static boolean isEmptyAdId(String adId) {
        return adId == null || adId.equalsIgnoreCase(a.a("")) || adId.length() == 0;
    }

    @Override
    public View getView() {
        // Null until loadAd gets past ad unit id validation and creates the view.
        return adView;
    }

    public void loadAd() {

        Bundle serverParametersAD = mediationBannerAdConfiguration.getServerParameters();

        // Bundle.getString with a default returns "" when the key is absent, and the JSON parser
        // throws on an empty string. The catch below logs that, adUnitID stays "", and the request
        // then fails with ERROR_CODE_INVALID_REQUEST.
        String serverParameters = serverParametersAD.getString(a.a(""), "");

        String adUnitID = "";

        if (serverParameters != null) {
            try {
                JSONObject jsonObject = new JSONObject(serverParameters);
                adUnitID = jsonObject.optString(a.a(""), "");

                // Optional debug switch in the server parameter JSON
                if (jsonObject.has(a.a(""))) {
                    String debugConfig = jsonObject.optString(a.a(""), "");
                    // The comparison is exact and case-sensitive, so any other value, including an
                    // empty one, turns debug off. An absent key leaves debug at its default of
                    // false.
                    if (debugConfig.equals(a.a(""))) {
                        debug = true;
                    } else {
                        debug = false;
                    }
                }
            } catch (Throwable tr) {
                Log.e(TAG, a.a("") + serverParameters, tr);
            }
        }

        if (isEmptyAdId(adUnitID)) {
            Log.e(TAG, a.a(""));
            mediationAdLoadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, a.a(""), ""));
            return;
        }
        try {
            // Any exception while creating or configuring the view is reported as a load failure
            // with code 1 instead of reaching the caller.
            AdSize adMobAdSize = mediationBannerAdConfiguration.getAdSize();

            adView = new AdManagerAdView(mediationBannerAdConfiguration.getContext());
            adView.setAdUnitId(adUnitID);
            adView.setAdSizes(adMobAdSize);
            // Registering this object as the listener is what routes the SDK's load and
            // interaction events into the overrides below.
            adView.setAdListener(this);

            adView.loadAd(new AdManagerAdRequest.Builder().build());
        } catch (Throwable tr) {
            mediationAdLoadCallback.onFailure(new AdError(1, a.a(""), ""));
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        if (debug) {
            Log.i(TAG, a.a(""));
        }
        // bannerAdCallback is assigned only in onAdLoaded, so events that arrive before a
        // successful onSuccess are dropped here and in the other forwarding methods.
        if (bannerAdCallback != null) {
            try {
                bannerAdCallback.reportAdClicked();
            } catch (Throwable tr) {
                if (debug) {
                    Log.e(TAG, a.a(""), tr);
                }
            }
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        if (debug) {
            Log.i(TAG, a.a(""));
        }

        if (bannerAdCallback != null) {
            try {
                bannerAdCallback.onAdClosed();
            } catch (Throwable tr) {
                if (debug) {
                    Log.e(TAG, a.a(""), tr);
                }
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (debug) {
            Log.i(TAG, a.a("") + loadAdError);
        }

        try {
            // LoadAdError is an AdError, so the SDK's error reaches the mediation layer unchanged,
            // with its code and message intact.
            mediationAdLoadCallback.onFailure(loadAdError);
        } catch (Throwable tr) {
            if (debug) {
                Log.e(TAG, a.a(""), tr);
            }
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();

        if (debug) {
            Log.i(TAG, a.a(""));
        }

        if (bannerAdCallback != null) {
            try {
                bannerAdCallback.reportAdImpression();
            } catch (Throwable tr) {
                if (debug) {
                    Log.e(TAG, a.a(""), tr);
                }
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        if (debug) {
            Log.i(TAG, a.a(""));
        }
        try {
            // onSuccess returns the callback used for all later event forwarding. If it throws,
            // the field stays null and those events are skipped.
            bannerAdCallback = mediationAdLoadCallback.onSuccess(this);
        } catch (Throwable tr) {
            if (debug) {
                Log.i(TAG, a.a(""));
            }
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        if (debug) {
            Log.i(TAG, a.a(""));
        }
        if (bannerAdCallback != null) {
            try {
                bannerAdCallback.onAdOpened();
            } catch (Throwable tr) {
                if (debug) {
                    Log.e(TAG, a.a(""), tr);
                }
            }
        }
    }
}
