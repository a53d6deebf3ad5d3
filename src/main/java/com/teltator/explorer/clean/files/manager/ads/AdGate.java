package com.teltator.explorer.clean.files.manager.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.BoostActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.app.ui.largefile.BigFileActivity;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean.NoticeCleanerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui.SafePhotoMainActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatterySaverActivity;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import org.json.JSONArray;

/**
 * 广告入口控制工具类。
 * <p>
 * 用于集中判断当前界面是否允许展示广告，并统一处理加载与展示流程。
 */
public class AdGate {

    private static boolean isAdAllowedActivity(Activity activity) {
        if (activity == null) return false;

        String className = activity.getClass().getCanonicalName();
        String config = ConfigManager.getInterstitialPages();

        // 未获取到配置时使用默认列表
        if (TextUtils.isEmpty(config)) {
            return TextUtils.equals(className, JunkCleanActivity.class.getCanonicalName())
                    || TextUtils.equals(className, BigFileActivity.class.getCanonicalName())
                    || TextUtils.equals(className, NoticeCleanerActivity.class.getCanonicalName())
                    || TextUtils.equals(className, SafePhotoMainActivity.class.getCanonicalName())
                    || TextUtils.equals(className, BoostActivity.class.getCanonicalName())
                    || TextUtils.equals(className, BatterySaverActivity.class.getCanonicalName());
        }

        // 按配置中的类名列表匹配
        try {
            JSONArray jsonArray = new JSONArray(config);
            for (int i = 0; i < jsonArray.length(); i++) {
                String cls = jsonArray.optString(i);
                if (TextUtils.equals(className, cls)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 预加载插屏广告。
     *
     * @param activity   当前界面对象
     */
    public static void showAdIfAllowed(Activity activity) {
        if (!isAdAllowedActivity(activity)) return;

        // 判断功能开关
        if (!ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""))) return;

        AdManager.loadInterstitial(
                activity,
                AdConfigResolver.getSplashAdId(),
                null);
    }

    public static boolean showInterstitialAd(Activity activity) {
        if (!isAdAllowedActivity(activity)) return false;

        // 判断功能开关
        if (!ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""))) return false;

        AdManager.showInterstitial(
                activity,
                AdConfigResolver.getSplashAdId(),
                StringDecoder.decode(""),
                new AdManager.InterstitialCallback() {
                    @Override
                    public void onNoAd() {
                        if (activity.isFinishing()) return;
                        activity.finish();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onShow() {
                        if (activity.isFinishing()) return;
                        activity.finish();
                    }
                }
        );

        return true;
    }
}
