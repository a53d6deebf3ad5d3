/*
 * Loads one Google Ad Manager interstitial for a mediation request and shows it when the mediation
 * layer asks. loadAd parses the same JSON server parameter as the banner path for an ad unit id
 * and an optional debug switch, and fails at once when the id is unusable. Otherwise it calls
 * AdManagerInterstitialAd.load with an anonymous load callback. On success that callback stores
 * the loaded ad, obtains interstitialAdCallback from onSuccess, and attaches a
 * FullScreenContentCallback that forwards click, dismiss, show-failure, impression and open events
 * to it. showAd must follow a successful load, since it needs the stored ad and an Activity
 * context.
 */
package com.google.ads.mediation.customgam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.support.content.a;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class GamCustomInterstitial implements MediationInterstitialAd {

    private final String TAG = GamCustomInterstitial.class.getSimpleName();
    public boolean debug = false;

    private final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
            mediationAdLoadCallback;
    private MediationInterstitialAdCallback interstitialAdCallback;

    /**
     * Set by a successful load and cleared by a failed one; showAd checks it before showing.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;

    public GamCustomInterstitial(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                 MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        this.mediationInterstitialAdConfiguration = mediationInterstitialAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    private static boolean isEmptyAdId(String adId) {
        return adId == null || adId.equalsIgnoreCase(a.a("")) || adId.length() == 0;
    }

    public void loadAd() {

        Bundle serverParametersAD = mediationInterstitialAdConfiguration.getServerParameters();

        // A missing key yields "", which the JSON parser rejects. The catch logs the error and the
        // empty id then fails the request below.
        String serverParameters = serverParametersAD.getString(a.a(""), "");

        String adUnitID = "";

        if (serverParameters != null) {
            try {
                JSONObject jsonObject = new JSONObject(serverParameters);
                adUnitID = jsonObject.optString(a.a(""), "");

                // Optional debug switch in the server parameter JSON
                if (jsonObject.has(a.a(""))) {
                    String debugConfig = jsonObject.optString(a.a(""), "");
                    // The match is case-sensitive, so any other value switches debug off, and an
                    // absent key leaves it false.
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

        // The request carries no extra targeting. The outcome arrives asynchronously in one of the
        // two callback methods below, so loadAd itself returns without reporting success.
        AdManagerInterstitialAd.load(mediationInterstitialAdConfiguration.getContext(), adUnitID, new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (debug) {
                            Log.e(TAG, a.a("") + loadAdError);
                        }

                        try {
                            // Clearing the stored ad sends a later showAd into the not-loaded
                            // branch rather than showing a stale ad.
                            mAdManagerInterstitialAd = null;
                            mediationAdLoadCallback.onFailure(loadAdError);
                        } catch (Throwable tr) {
                            if (debug) {
                                Log.e(TAG, a.a(""), tr);
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        if (debug) {
                            Log.i(TAG, a.a(""));
                        }

                        try {
                            // The ad is stored before onSuccess, so it is already set when the
                            // mediation layer learns the load succeeded and may call showAd.
                            mAdManagerInterstitialAd = interstitialAd;
                            // GamCustomInterstitial.this is needed because plain this here refers
                            // to the anonymous load callback.
                            interstitialAdCallback = mediationAdLoadCallback.onSuccess(GamCustomInterstitial.this);
                        } catch (Throwable tr) {
                            if (debug) {
                                Log.e(TAG, a.a(""), tr);
                            }

                        }

                        // The content callback is attached after onSuccess, so each forward uses
                        // the interstitialAdCallback returned there. Every forward sits in a
                        // try/catch, so an exception from the mediation callback is logged instead
                        // of escaping into the SDK.
                        mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (debug) {
                                    Log.i(TAG, a.a(""));
                                }
                                try {
                                    interstitialAdCallback.reportAdClicked();
                                } catch (Throwable tr) {
                                    if (debug) {
                                        Log.e(TAG, a.a(""), tr);
                                    }
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                if (debug) {
                                    Log.i(TAG, a.a(""));
                                }
                                try {
                                    // Unlike the click handler, the dismiss, show-failure,
                                    // impression and open handlers log a caught exception even
                                    // when debug is off.
                                    interstitialAdCallback.onAdClosed();
                                } catch (Throwable tr) {
                                    Log.e(TAG, a.a(""), tr);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                if (debug) {
                                    Log.i(TAG, a.a("") + adError);
                                }

                                try {
                                    interstitialAdCallback.onAdFailedToShow(adError);
                                } catch (Throwable tr) {
                                    Log.e(TAG, a.a(""), tr);
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                if (debug) {
                                    Log.i(TAG, a.a(""));
                                }

                                try {
                                    interstitialAdCallback.reportAdImpression();
                                } catch (Throwable tr) {
                                    Log.e(TAG, a.a(""), tr);
                                }

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                if (debug) {
                                    Log.i(TAG, a.a(""));
                                }

                                try {
                                    interstitialAdCallback.onAdOpened();
                                } catch (Throwable tr) {
                                    Log.e(TAG, a.a(""), tr);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void showAd(Context context) {
        // show needs an Activity, so any other context reports a show failure with code 1 through
        // the mediation callback and skips showing.
        if (!(context instanceof Activity)) {
            interstitialAdCallback.onAdFailedToShow(new AdError(1, a.a(""), ""));
            return;
        }

        // A null ad here means no load has succeeded or the last one failed, and the call only
        // writes a debug log.
        if (mAdManagerInterstitialAd != null) {
            try {
                mAdManagerInterstitialAd.show((Activity) context);
                if (debug) {
                    Log.i(TAG, a.a(""));
                }
            } catch (Throwable tr) {
                if (debug) {
                    Log.e(TAG, a.a(""), tr);
                }
            }
        } else {
            if (debug) {
                Log.d(TAG, a.a(""));
            }
        }
    }
}
