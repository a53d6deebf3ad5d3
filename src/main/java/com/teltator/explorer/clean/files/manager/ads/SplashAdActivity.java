package com.teltator.explorer.clean.files.manager.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.ScreenshotHelper;
import com.safedk.android.utils.Logger;

/**
 * 开屏广告页。
 */
public class SplashAdActivity extends AppCompatActivity {
    private static Bitmap splashBitmap = null;
    private ImageView splashImage;
    private ViewGroup adContainer;

    public static boolean launchSplashAd(Activity activity) {
        if (!AdManager.isAdReady(activity, AdConfigResolver.getInterstitialAdId())) {
            return false;
        }

        splashBitmap = ScreenshotHelper.capture(activity);
        Intent intent = new Intent(activity, SplashAdActivity.class);
        String fromPage = activity.getClass().getSimpleName();
        intent.putExtra(StringDecoder.decode(""), fromPage);
        startActivityChecked(activity, intent);
        activity.overridePendingTransition(0, 0);
        return true;
    }


    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splash_image);
        adContainer = findViewById(R.id.ad_container);
        splashImage.setImageBitmap(splashBitmap);

        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                loadSplashAd();
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });
    }

    private void loadSplashAd() {
        AdManager.showSplash(
                this,
                AdConfigResolver.getInterstitialAdId(),
                adContainer,
                new AdManager.SplashCallback() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();
                        splashImage.setImageBitmap(null);
                        adContainer.removeAllViews();
                        finish();
                    }

                    @Override
                    public void onAdShown() {
                        super.onAdShown();
                        PrefsHelper.getInstance().putLong(StringDecoder.decode(""), System.currentTimeMillis());
                        MainThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                splashImage.setImageBitmap(ScreenshotHelper.capture(SplashAdActivity.this));
                            }
                        }, 800);
                    }

                    @Override
                    public void onAdFailed() {
                        super.onAdFailed();
                        finish();
                    }
                }
        );
    }



    /**
     * 启动 Activity，Intent 为空时不做处理。
     */
    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
