/*
 * Loads and shows app-open ads through the ad SDK singleton and turns its status callbacks into
 * the LoadListener and ShowListener interfaces declared below. loadAd reports success on onStarted
 * and failure on onError. showAd registers a listener for the placement before any show call, so
 * events from the show reach the caller. When no app-open ad is ready it falls back to an
 * interstitial at the same placement, and it reports failure when neither format is ready.
 */
package com.teltator.explorer.clean.files.manager.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import ads.tracking.NoOpStatusListener;

/**
 * 开屏（应用打开）广告的加载与展示。
 * <p>
 * 加载走 SDK 的开屏加载入口，展示时把广告放进给定容器所在的页面。
 */
public class SplashAdLoader {
    private static final String logTag = "SplashAdLoader";

    /**
     * 加载开屏广告。
     *
     * @param listener 加载结果，可为空
     */
    public static void loadAd(Context context, String pid, LoadListener listener) {
        // The caller's listener may be null, so each callback checks it before forwarding.
        ads.sdk.AdManager.getInstance(context).loadAppOpen(pid, new NoOpStatusListener() {
            @Override
            public void onStarted(String scene, String status) {
                super.onStarted(scene, status);
                Log.d(logTag, "splash ad loaded: " + pid);
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onError(String scene, String status) {
                super.onError(scene, status);
                Log.d(logTag, "splash ad load failed: " + pid);
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 展示已加载的开屏广告（或同一广告位的插屏），没有可用广告时回调失败。
     */
    public static void showAd(Context context, String pid, ViewGroup container, ShowListener listener) {
        ads.sdk.AdManager sdk = ads.sdk.AdManager.getInstance(context);
        // Maps the SDK statuses onto the caller's events: onStopped means shown, onWarning means
        // failed and onCancel means closed.
        sdk.setListener(pid, new NoOpStatusListener() {
            @Override
            public void onStopped(String scene, String status) {
                super.onStopped(scene, status);
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onWarning(String scene, String status) {
                super.onWarning(scene, status);
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onCancel(String scene, String status) {
                super.onCancel(scene, status);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // App-open takes priority, so when both formats are ready the app-open ad is the one
        // shown.
        if (sdk.isAppOpenReady(pid)) {
            sdk.showAppOpen(pid, container);
        } else if (sdk.isInterstitialReady(pid)) {
            // 开屏位配置成插屏时按插屏展示
            sdk.showInterstitial(pid, null);
        } else if (listener != null) {
            // With nothing ready, failure is reported right away; with no listener the call has no
            // visible effect.
            listener.onFail();
        }
    }

    public interface LoadListener {
        void onFail();

        void onLoaded();
    }

    public interface ShowListener {
        void onShow();

        void onFail();

        void onClose();
    }
}
