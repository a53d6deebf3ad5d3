package com.teltator.explorer.clean.files.manager.ads;

import android.app.Activity;
import android.content.Context;

import ads.tracking.NoOpStatusListener;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;

public class AdRequestHelper {
    private static final String logTag = StringDecoder.decode("");

    public static void preload(Context context, String adId, NoOpStatusListener listener) {
        if (listener == null) {
            ads.sdk.AdManager.getInstance(context).loadInterstitial(adId, new NoOpStatusListener() {
                @Override
                public void onCancel(String scene, String status) {
                    super.onCancel(scene, status);

                }
            });
            return;
        }
        ads.sdk.AdManager.getInstance(context).loadInterstitial(adId, listener);
    }

    public static void setListener(Context context, String adId, NoOpStatusListener listener) {
        ads.sdk.AdManager.getInstance(context).setListener(adId, listener);
    }

    public static void showWithPlacement(Activity activity, String adId, String fromPage) {
        ads.sdk.AdManager sdk = ads.sdk.AdManager.getInstance(activity);
        if (sdk.isInterstitialReady(adId)) {
            sdk.showInterstitial(adId, fromPage);
            PrefsHelper.getInstance().putLong(StringDecoder.decode(""), System.currentTimeMillis());
        }
    }
}
