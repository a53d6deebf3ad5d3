/*
 * Loads and shows a Google Ad Manager rewarded ad as a MediationRewardedAd. loadAd parses a JSON
 * server parameter for an ad unit id and debug flag, fails the load callback when the id is empty,
 * and otherwise calls RewardedAd.load. On load it reports itself through onSuccess, keeps the
 * returned MediationRewardedAdCallback and the RewardedAd, and attaches a
 * FullScreenContentCallback that forwards click, dismiss, show-failure, impression and show
 * events. showAd is meant to follow a successful load: it needs an Activity and a stored ad, and
 * reports failures or the earned reward through the stored callback.
 */
package com.google.ads.mediation.customgam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.support.content.a;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONObject;


@SuppressLint("LongLogTag")
public class GamCustomRewarded implements MediationRewardedAd {

  // Logs
  private final String TAG = GamCustomRewarded.class.getSimpleName();

  // Objects
  private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
  private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
  /**
   * Holds the loaded ad between onAdLoaded and showAd; it is set back to null on load failure,
   * dismissal and show failure.
   */
  private RewardedAd mAdManagerRewardedAd;
  /**
   * Null until onSuccess returns it; showAd and every content callback use it, so they presume a
   * successful load came first.
   */
  private MediationRewardedAdCallback rewardedAdCallback;

  // Settings
  public boolean debug = false;

  /**
   * Create own custom Rewarded
   * @param mediationRewardedAdConfiguration conf
   * @param mediationAdLoadCallback call
   */
  public GamCustomRewarded(
      MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
      MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback
  ) {
    this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
    this.mediationAdLoadCallback = mediationAdLoadCallback;
  }


  /**
   * Check if add id if empty
   * @param adId id
   * @return bool
   */
  private static boolean isEmptyAdId(String adId) {
    // Null is checked first; the id is also empty when it matches the comparison string ignoring
    // case or has zero length.
    return adId == null
        || adId.equalsIgnoreCase(a.a(""))
        || adId.length() == 0;
  }



  public void loadAd() {
    /**
     * Get and parse params from GAM Dashboard
     */
    // Vars
    String parameter = mediationRewardedAdConfiguration.getServerParameters().getString(a.a(""), "");
    //
    String adUnitId = "";

    // Null checks
    if (parameter != null) {

      // If is parameter
      try {
        // Parse JSON
        JSONObject jsonObject = new JSONObject(parameter);
        // Get parameters
        adUnitId = jsonObject.optString(a.a(""), "");
        if (jsonObject.has(a.a(""))) {
          // Is debug?
          if (jsonObject.optString(a.a(""), "").equals(a.a(""))) {
            // Only an exact, case-sensitive match turns debug on; a missing key leaves the field
            // unchanged.
            debug = true;
          } else {
            debug = false;
          }
        }

      } catch (Throwable e) {
        // On a parse failure adUnitId stays empty, so the check below reports failure.
        Log.e(TAG, a.a("") + parameter, e);
      }

    }

    // Check for ad id
    if(isEmptyAdId(adUnitId)) {
      Log.e(TAG, a.a(""));
     // Code 1 is reported and the method returns before any request is made.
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
     * Loading Ad
     */
    // Vars
    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
    // Loading
    RewardedAd.load(mediationRewardedAdConfiguration.getContext(), adUnitId, adRequest,
        new RewardedAdLoadCallback() {

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Log
            if (debug) {
              Log.e(TAG, a.a("") + loadAdError);
            }

            // Callback
            try {
              // Clearing the ad first means a later showAd takes the missing-ad branch.
              mAdManagerRewardedAd = null;
              mediationAdLoadCallback.onFailure(loadAdError);
            } catch (Throwable e) {
              if (debug) {
                Log.e(TAG, a.a(""), e);
              }
            }
          }

          @Override
          public void onAdLoaded(RewardedAd rewardedAd) {

            // The adapter itself is handed to onSuccess, so the mediation layer will call showAd
            // on this instance; the full-screen callback is then attached to the stored ad.
            if (debug) {
              Log.i(TAG, a.a(""));
            }

            // Callback
            try {
              // Assign callback
              rewardedAdCallback = mediationAdLoadCallback.onSuccess(GamCustomRewarded.this);
              // COpy object
              mAdManagerRewardedAd = rewardedAd;
            } catch (Throwable e) {
              if (debug) {
                Log.e(TAG, a.a(""), e);
              }
            }


            ///////////////////////////////////////////////////////////////////////////////////////
            // STREAM CALLBACKs
            mAdManagerRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

              @Override
              public void onAdClicked() {

                if (debug) {
                  Log.i(TAG, a.a(""));
                }

                try {
                  // Call
                  rewardedAdCallback.reportAdClicked();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }

              @Override
              public void onAdDismissedFullScreenContent() {
                if (debug) {
                  Log.i(TAG, a.a(""));
                }
                // Dropping the reference makes each loaded ad usable once: a second showAd without
                // a new load reports code 3.
                try {
                  // Null
                  mAdManagerRewardedAd = null;
                  // Call
                  rewardedAdCallback.onAdClosed();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }

              // A show failure also drops the ad and passes the AdError through unchanged.
              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {

                // Log
                if (debug) {
                  Log.e(TAG, a.a("") + adError);
                }

                // Callback
                try {
                  // Null
                  mAdManagerRewardedAd = null;
                  // Call
                  rewardedAdCallback.onAdFailedToShow(adError);
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }

              @Override
              public void onAdImpression() {

                if (debug) {
                  Log.i(TAG, a.a(""));
                }

                try {
                  // Call
                  rewardedAdCallback.reportAdImpression();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }

              // onAdOpened and onVideoStart sit in separate try blocks, so an exception in the
              // first still lets the second run.
              @Override
              public void onAdShowedFullScreenContent() {

                if (debug) {
                  Log.i(TAG, a.a(""));
                }

                try {
                  // Call
                  rewardedAdCallback.onAdOpened();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
                try {
                  // Call
                  rewardedAdCallback.onVideoStart();
                } catch (Throwable e) {
                  if (debug) {
                    Log.e(TAG, a.a(""), e);
                  }
                }
              }
            });
            // STREAM CALLBACKs
            ///////////////////////////////////////////////////////////////////////////////////////


          }
        });

  } // e-load



  @Override
  public void showAd(Context context) {

    // Check if is context - but we need activity !!!
    if (!(context instanceof Activity)) {
      // RewardedAd.show takes an Activity, so any other context fails with code 1 and nothing is
      // shown.
      rewardedAdCallback.onAdFailedToShow(
          new AdError(
              1,
              a.a(""),
              ""
          )
      );
    } else {


      // Show ad
      if (mAdManagerRewardedAd != null) {
        try {

          // The reward listener passes the RewardItem through to onUserEarnedReward as received.
          mAdManagerRewardedAd.show(
              (Activity) context,
              rewardItem -> {
                // Handle the reward.
                Log.d(TAG, a.a(""));
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                rewardedAdCallback.onUserEarnedReward(rewardItem);
              }
          );

        } catch (Throwable e) {
          // An exception from show is only logged when debug is on; no failure callback is sent.
          if (debug) {
            Log.e(TAG, a.a(""), e);
          }
        }

        // Missing AD OBJECT
      } else {
        // With no stored ad, for example after dismissal or a failed load, the show fails with
        // code 3.
        if (debug) {
          Log.d(TAG, a.a(""));
        }

        // Callback ERROR of show AD
        // When we dont have AD object
        rewardedAdCallback.onAdFailedToShow(
            new AdError(
                3,
                a.a(""),
                ""
            )
        );

      }
    }

  }


}
