/*
 * Loads a native ad from Google Ad Manager for a mediation request and hands it back to the
 * mediation layer. loadAd reads a JSON string from the configuration's server parameters and takes
 * from it an ad unit id plus optional debug and video-blocking flags. An empty id fails the load
 * callback at once; otherwise an AdLoader is built whose native listener either rejects a video ad
 * or wraps the ad in a GamNativeAdMapper and passes it to onSuccess. The AdListener then forwards
 * click, close, open and impression events to the MediationNativeAdCallback kept from onSuccess,
 * so those events depend on an earlier successful load.
 */
package com.google.ads.mediation.customgam;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.support.content.a;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class GamCustomNative {

  // Logs
  private final String TAG = GamCustomNative.class.getSimpleName();

  // Objects
  private final MediationNativeAdConfiguration mediationNativeAdConfiguration;
  /**
   * Receives exactly one outcome per load path: onFailure for a bad id, a blocked video or a load
   * error, or onSuccess with the mapper.
   */
  private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback;
  /**
   * Set only in the success branch of the native listener, together with mapper; both stay null
   * before that.
   */
  private NativeAd mNativeAd;
  private GamNativeAdMapper mapper;
  /**
   * Null until onSuccess returns it; each AdListener forward calls it inside a try, and any
   * exception there is only logged when debug is on.
   */
  private MediationNativeAdCallback mediationNativeAdCallback;

  // Settings
  public boolean debug = false;

  /**
   * Create own custom Native
   * @param mediationNativeAdConfiguration conf
   * @param mediationAdLoadCallback call
   */
  public GamCustomNative(
      MediationNativeAdConfiguration mediationNativeAdConfiguration,
      MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback
  ) {

    // Vars
    this.mediationNativeAdConfiguration = mediationNativeAdConfiguration;
    this.mediationAdLoadCallback = mediationAdLoadCallback;

  }


  /**
   * Check if add id if empty
   * @param adId id
   * @return bool
   */
  private static boolean isEmptyAdId(String adId) {
    // Null is tested first so the later calls never run on null; the id also counts as empty when
    // it matches the comparison string ignoring case, or when it has zero length.
    return adId == null
        || adId.equalsIgnoreCase(a.a(""))
        || adId.length() == 0;
  }




  /**
   * Request
   */
  public void loadAd() {


    /**
     * Get and parse params from GAM Dashboard
     */
    // Vars
    String parameter = mediationNativeAdConfiguration.getServerParameters().getString(a.a(""), "");
    //
    String adUnitId = "";
    // Stays false when the key is absent or parsing fails, so video ads are allowed by default.
    boolean blockVideo = false;

    // Null checks
    if (parameter != null) {

      // If is parameter
      try {
        // Parse JSON
        JSONObject jsonObject = new JSONObject(parameter);
        // Get parameters
        adUnitId = jsonObject.optString(a.a(""), "");
        // debug changes only when its key is present; otherwise it keeps its current value, false
        // on a new instance.
        if (jsonObject.has(a.a(""))) {
          // Is debug?
          if (jsonObject.optString(a.a(""), "").equals(a.a(""))) {
            // The match is case-sensitive, so any other value, including a different case, turns
            // debug off.
            debug = true;
          } else {
            debug = false;
          }
        }


        // Get blob block video parameter
        if (jsonObject.has(a.a(""))) {
            // Same rule as debug: only an exact match blocks video, any other value allows it.
            if (jsonObject.optString(a.a(""), "").equals(a.a(""))) {
              blockVideo = true;
            } else {
              blockVideo = false;
            }
        }

      } catch (Throwable e) {
        // A parse failure is only logged; adUnitId keeps its empty default, so the check below
        // fails the load.
        Log.e(TAG, a.a("") + parameter, e);
      }

    }

    // Check for ad id
    if(isEmptyAdId(adUnitId)) {
      Log.e(TAG, a.a(""));
      // Error code 1 is reported and the method returns, so no AdLoader is built.
      mediationAdLoadCallback.onFailure(
          new AdError(
              1,
              a.a(""),
              ""
          )
      );
      return;
    }




    /**
     * Here will handle if ad is ok
     */
    boolean finalBlockVideo = blockVideo;
    // Uses the configuration's context and native ad options and sends a plain AdManagerAdRequest
    // with no extra targeting; finalBlockVideo is an effectively final copy so the listener can
    // capture it.
    new AdLoader.Builder(mediationNativeAdConfiguration.getContext(), adUnitId)
            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
              @Override
              public void onNativeAdLoaded(NativeAd nativeAd) {
                // With blocking on, a media content that reports video fails the load with code 1
                // and the ad is not stored; a null media content counts as no video and is
                // accepted.
                try {
                  // Log
                  if (debug) {
                    Log.d(TAG, a.a(""));
                  }

                  // Check if the ad contains a video asset.
                  boolean containsVideoAsset = nativeAd.getMediaContent() != null
                          && nativeAd.getMediaContent().hasVideoContent();

                  // If the ad contains a video asset, disliked them
                  if (finalBlockVideo && containsVideoAsset) {

                    // Vars
                    AdError adError = new AdError(
                            1,
                            a.a(""),
                            ""
                    );
                    // Occured error
                    mediationAdLoadCallback.onFailure(adError);
                    // Log
                    if (debug) {
                      Log.e(TAG, a.a("") + adError);
                    }

                    // LOAD was ok
                  } else {
                    // Assign
                    mNativeAd = nativeAd;
                    // Init mapper
                    mapper = new GamNativeAdMapper(mediationNativeAdConfiguration.getContext(), mNativeAd);
                    // Callback
                    mediationNativeAdCallback = mediationAdLoadCallback.onSuccess(mapper);
                  }

                } catch (Throwable e) {
                  // Exceptions from the mapper or onSuccess are swallowed, so the mediation layer
                  // gets no callback in that case.
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }
            })
            .withAdListener(new AdListener() {

              // Click, close, impression and open each forward to the stored callback in their own
              // try, then log when debug is on.
              @Override
              public void onAdClicked() {

                try {
                  // Call
                  mediationNativeAdCallback.reportAdClicked();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }

                // Log
                if (debug) {
                  Log.i(TAG, a.a(""));
                }
              }

              @Override
              public void onAdClosed() {

              try {
                // Call
                mediationNativeAdCallback.onAdClosed();
              } catch (Throwable e) {
                if (debug) {
                  Log.e(TAG, a.a(""), e);
                }
              }

                // Log
                if (debug) {
                  Log.i(TAG, a.a(""));
                }
              }

              // LoadAdError is passed straight to onFailure, since it is an AdError.
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {

                // Log
                if (debug) {
                  Log.e(TAG, a.a("") + loadAdError);
                }

                // Callback
                try {
                  mediationAdLoadCallback.onFailure(loadAdError);
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }

              @Override
              public void onAdImpression() {

                try {
                  // Call
                  mediationNativeAdCallback.reportAdImpression();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }

                // Log
                if (debug) {
                  Log.i(TAG, a.a(""));
                }
              }

              @Override
              public void onAdOpened() {

                try {
                  // Call
                  mediationNativeAdCallback.onAdOpened();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }

                if (debug) {
                  Log.i(TAG, a.a(""));
                }

              }
            })
            .withNativeAdOptions(mediationNativeAdConfiguration.getNativeAdOptions())
            .build()
            .loadAd(new AdManagerAdRequest.Builder().build());
  }

}
