package com.teltator.explorer.clean.files.manager.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.sdk.SdkOptions;
import ads.tracking.NoOpStatusListener;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class BannerAdLoader {
    private static final String logTag = StringDecoder.decode("");

    private static void applyViewIds(SdkOptions.Builder builder) {
        builder.setMaxCount(R.id.btn_service_bad)
                .setPriority(R.id.pv_photos)
                .setLimit(R.id.btn_confirm)
                .setRetryCount(R.id.btn_close)
                .setMode(R.id.btn_cancel)
                .setBufferSize(R.id.qtb_clear_select)
                .setThreshold(R.id.qtb_clear_results);
    }

    private static SdkOptions buildConfig(int layoutId, BannerAdListener listener) {
        SdkOptions.Builder options = new SdkOptions.Builder();
        if (layoutId > 0) {
            options.setInterval(layoutId);
            applyViewIds(options);
            if (listener != null) listener.onViewReady(options);
        } else {
            options.setTimeout(5);
        }
        return options.build();
    }

    public static void loadAd(Context context, ViewGroup container,
                              String basePid, int layoutId, BannerAdListener listener) {
        ads.sdk.AdManager cacheManager = ads.sdk.AdManager
                .getInstance(context);
        SdkOptions config = buildConfig(layoutId, listener);
        cacheManager.loadAd(basePid, config, new NoOpStatusListener() {
            @Override
            public void onStarted(String scene, String status) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (container != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                    SdkOptions options = buildConfig(layoutId, listener);
                    container.setVisibility(View.VISIBLE);
                    ads.sdk.AdManager.getInstance(context)
                            .showInto(basePid, options, container);
                }
            }

            @Override
            public void onStopped(String scene, String status) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onProgress(String scene, String status, int progress) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onDetail(String scene, String status, String message) {
                super.onDetail(scene, status, message);
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onError(String scene, String status) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
    }

    public static class BannerAdListener {
        public void onAdShown() {
        }

        public void onAdClosed() {
        }

        public void onAdFailed() {
        }

        public void onAdLoaded() {
        }

        public void onViewReady(SdkOptions.Builder builder) {
        }
    }
}
