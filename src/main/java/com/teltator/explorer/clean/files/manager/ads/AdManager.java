package com.teltator.explorer.clean.files.manager.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ad.report.AdReporter;
import com.ad.report.common.RevenueInfo;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ad.loader.AutoLoader;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import java.util.List;

import ads.sdk.ProductBase;
import ads.sdk.SdkOptions;
import ads.tracking.EventValidator;
import ads.tracking.NoOpStatusListener;
import ads.log.Logger2;
import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/**
 * 广告管理器。
 * <p>
 * 封装各类广告的加载与展示逻辑，业务方仅需要调用统一入口即可。
 */
public class AdManager {
    private static final String logTag = StringDecoder.decode("");
    private static String currentAdId = "";

    public static double getEcpm(Context context, String pid) {
        double ecpm = 0.0;
        if (isAdReady(context, pid)) {
            ecpm = ads.sdk.AdManager.getInstance(context).getPrice(pid);
        }
        return ecpm;
    }

    public static String pickBestPlacement(Context context, String basePid, List<String> pids) {
        double maxEcpm = getEcpm(context, basePid);
        String result = basePid;
        if (pids != null) {
            for (String pid : pids) {
                double ecpm = getEcpm(context, pid);
                if (ecpm > maxEcpm) {
                    maxEcpm = ecpm;
                    result = pid;
                }
            }
        }
        return result;
    }

    public static void initAds(Application application) {
        // Initialize SDK
        AdConfig adConfig = new AdConfig
                .Builder()
                .setAppId(StringDecoder.decode(""))
                .setDebug(false)
                .build();

        BigoAdSdk.initialize(application.getApplicationContext(), adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        ads.sdk.AdManager.getInstance(application)
                .setEventListener(new EventValidator() {
                    @Override
                    public boolean isValidEvent(String event, String source, String medium) {
                        if (ConfigManager.isVpnCheckEnabled()) {
                            return isVpnConnected(application);
                        }
                        return false;
                    }
                });

        ads.sdk.AdManager.getInstance(application).init();
        AdReporter.init(application);
        AdReporter.setCallback(new AdReporter.Callback() {
            @Override
            public void onProduct(@Nullable Context context, @Nullable ProductBase productBase) {

            }

            @Override
            public void onReportFailed(@Nullable Context context, @Nullable String s) {

            }

            @Override
            public void onReport(@Nullable Context context, @Nullable String s) {

            }

            @Override
            public void onRevenue(@Nullable RevenueInfo revenueInfo) {
                trackAdRevenue(revenueInfo);
            }
        });
    }

    public static boolean hasAnyReadyAd(Context context, List<String> pids) {
        if (pids != null) {
            for (String pid : pids) {
                if (hasAdOfAnyType(context, pid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAdReady(Context context, String pid) {
        if (hasAdOfAnyType(context, pid)) {
            return true;
        }
        List<String> placementIds = AdConfigResolver.getPlacementIds(pid);
        return hasAnyReadyAd(context, placementIds);
    }


    private static boolean hasAdOfAnyType(Context context, String pid) {
        return ads.sdk.AdManager.getInstance(context).isInterstitialReady(pid)
                || ads.sdk.AdManager.getInstance(context).isAppOpenReady(pid)
                || ads.sdk.AdManager.getInstance(context).isBannerReady(pid)
                || ads.sdk.AdManager.getInstance(context).isNativeReady(pid)
                || ads.sdk.AdManager.getInstance(context).isNativeOrBannerReady(pid)
                || ads.sdk.AdManager.getInstance(context).isRewardedReady(pid);
    }

    /**
     * 检查 VPN 是否已连接或正在连接
     *
     * @return 已连接或正在连接返回true，否则false
     */
    private static boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(""));
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (networkInfo != null) {
                    return networkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 预加载插屏广告。
     *
     * @param context    页面上下文
     * @param basePid    广告位标识
     * @param callback   加载回调，可为空
     */
    public static void loadInterstitial(Context context,
                                        String basePid,
                                        LoadCallback callback) {
        if (TextUtils.equals(basePid, currentAdId)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        AdRequestHelper.preload(context, basePid, new NoOpStatusListener() {
            @Override
            public void onStarted(String scene, String status) {
                super.onStarted(scene, status);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onProgress(String scene, String status, int progress) {
                super.onProgress(scene, status, progress);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        List<String> placementIds = AdConfigResolver.getPlacementIds(basePid);
        for (String pid : placementIds) {
            AdRequestHelper.preload(context, pid, null);
        }
    }

    /**
     * 加载横幅广告。
     */
    public static void loadBannerAd(Context context,
                                    String basePid,
                                    int layoutId,
                                    BannerLoadCallback callback) {
        BannerAdLoader.loadAd(context, null, basePid, layoutId, new BannerAdLoader.BannerAdListener() {
            @Override
            public void onAdFailed() {
                super.onAdFailed();
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        List<String> placementIds = AdConfigResolver.getPlacementIds(basePid);
        for (String pid : placementIds) {
            BannerAdLoader.loadAd(context, null, pid, layoutId, null);
        }
    }

    /**
     * 预加载广告。
     */
    public static void preloadAd(Context context,
                                 String basePid,
                                 PreloadCallback callback) {
        SplashAdLoader.loadAd(context, basePid, new SplashAdLoader.LoadListener() {
            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        List<String> placementIds = AdConfigResolver.getPlacementIds(basePid);
        for (String pid : placementIds) {
            SplashAdLoader.loadAd(context, pid, null);
        }
    }

    public static void trackAdRevenue(RevenueInfo revenueInfo) {
        try {
            if (revenueInfo != null && ConfigManager.isAdRevenueTrackingEnabled()) {
                String adType = revenueInfo.getSource();
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(adType);
                adjustAdRevenue.setRevenue(revenueInfo.getRevenue() / 1000d, StringDecoder.decode(""));
                adjustAdRevenue.setAdRevenueNetwork(revenueInfo.getNetwork());
                adjustAdRevenue.setAdRevenueUnit(revenueInfo.getUnit());
                adjustAdRevenue.setAdRevenuePlacement(revenueInfo.getPlacement());
                Logger2.logVerbose(Logger2.fallbackTag, StringDecoder.decode("") + adjustAdRevenue.source + " " + adjustAdRevenue.revenue + " " + adjustAdRevenue.adRevenueNetwork + " " + adjustAdRevenue.adRevenueUnit + " " + adjustAdRevenue.adRevenuePlacement);
                Adjust.trackAdRevenue(adjustAdRevenue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示插屏广告。
     *
     * @param activity 当前 Activity
     * @param basePid  广告位标识
     * @param callback 广告回调，可为空
     */
    public static void showInterstitial(Activity activity,
                                        String basePid,
                                        String fromPage,
                                        InterstitialCallback callback) {
        String realId = pickBestPlacement(activity, basePid, AdConfigResolver.getPlacementIds(basePid));
        AutoLoader loader = MyApp.getInstance().interstitialPlacements;
        realId = pickBestPlacement(activity, realId, loader.getPids());
        Log.d(logTag, StringDecoder.decode("") + basePid + StringDecoder.decode("") + realId);
        if (TextUtils.isEmpty(realId) || !isAdReady(activity, realId)) {
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        }
        String finalRealId = realId;
        AdRequestHelper.setListener(activity, realId, new NoOpStatusListener() {
            @Override
            public void onStopped(String scene, String status) {
                super.onStopped(scene, status);
                currentAdId = finalRealId;
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onCancel(String scene, String status) {
                super.onCancel(scene, status);
                currentAdId = "";
                loader.reloadOnClose();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        AdRequestHelper.showWithPlacement(activity, realId, fromPage);
    }

    public static void showBanner(Context context,
                                  String basePid,
                                  ViewGroup container,
                                  int layoutId,
                                  BannerCallback callback) {
        String realId = pickBestPlacement(context, basePid, AdConfigResolver.getPlacementIds(basePid));
        realId = pickBestPlacement(context, realId, MyApp.getInstance().bannerPlacements.getPids());
        Log.d(logTag, StringDecoder.decode("") + basePid + StringDecoder.decode("") + realId);
        BannerAdLoader.loadAd(context,
                container,
                realId,
                layoutId,
                new BannerAdLoader.BannerAdListener() {
                    @Override
                    public void onAdFailed() {
                        super.onAdFailed();
                        if (callback != null) {
                            callback.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                    }

                    @Override
                    public void onViewReady(SdkOptions.Builder options) {
                        super.onViewReady(options);
                        if (callback != null) {
                            callback.onViewReady(options);
                        }
                    }
                });
    }

    /**
     * 展示开屏广告。
     */
    public static void showSplash(Context context,
                                  String basePid,
                                  @Nullable ViewGroup container,
                                  SplashCallback callback) {
        String realId = pickBestPlacement(context, basePid, AdConfigResolver.getPlacementIds(basePid));
        Log.d(logTag, StringDecoder.decode("") + basePid + StringDecoder.decode("") + realId);
        if (!isAdReady(context, realId)) {
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        SplashAdLoader.showAd(context, realId, container, new SplashAdLoader.ShowListener() {
            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onFail() {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onClose() {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
    }

    /**
     * 预加载结果回调。
     */
    public static abstract class PreloadCallback {
        public void onResult(boolean success) {

        }
    }

    /**
     * 插屏广告展示回调。
     */
    public interface InterstitialCallback {
        void onNoAd();

        void onClose();

        void onShow();
    }

    /**
     * 插屏广告加载回调。
     */
    public interface LoadCallback {
        void onResult(boolean loadSupported);
    }

    public static abstract class BannerLoadCallback {
        public void onResult(boolean loaded) {

        }
    }

    public static abstract class BannerCallback {
        public void onAdClosed() {

        }

        public void onAdLoadFailed() {

        }

        public void onViewReady(SdkOptions.Builder options) {

        }
    }

    /**
     * 开屏广告回调。
     */
    public static abstract class SplashCallback {
        public void onAdShown() {
        }

        public void onDismissed() {
        }

        public void onAdFailed() {
        }
    }
}
