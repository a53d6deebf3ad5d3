/*
 * Shows a privacy-consent splash screen and then routes the user onward with or without a splash
 * interstitial ad. In onCreate, a stored boolean preference decides the path: when it is set, the
 * activity forwards to SplashActivity with extras chosen from the launch data string and finishes
 * at once. Otherwise initViews plays a Lottie logo, fades in the title and slides up the bottom
 * panel. The agree button is enabled only while the checkbox is checked, and it leads either to a
 * ConfirmDialog or straight to a permission request. After that request the flow either opens
 * AiMainActivity or runs a progress countdown, and the countdown ends in showSplashAdThenExit and
 * SplashScanActivity; the progress field is shared between the countdown animator and the ad-load
 * callback.
 */
package com.teltator.explorer.clean.files.manager.app.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.service.KAIOService;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permission.PermissionUI;
import com.teltator.explorer.clean.files.manager.AppPrefs;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.push.PushIntentHelper;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * First-run consent screen that sends the user to SplashActivity, AiMainActivity or
 * SplashScanActivity, depending on stored preferences, remote config and the ad outcome.
 */
public class PrivacyActivity extends BaseActivity {


    private static final String TAG = PrivacyActivity.class.getSimpleName();


    /**
     * At most one countdown animator is kept here; animateProgress cancels the old one before
     * replacing it, so only one animator ever drives the spacer weight.
     */
    private ValueAnimator progressAnimator;
    /**
     * Current countdown value in the range 0 to 1000, written by the update listener. The ad-load
     * callback restarts from this value so the bar never jumps backwards.
     */
    private int progress;
    private TextView titleView;
    private View agreeButton;
    private ImageView logoImage;
    private LinearLayout bottomPanel;
    /**
     * Makes a failed ad load trigger at most one extra preloadAd retry for the life of this
     * activity.
     */
    private boolean adRequested = false;
    private ValueAnimator textFadeAnimator;
    /**
     * Its LinearLayout weight is set to the progress value, so it grows like a progress bar as the
     * countdown runs.
     */
    private View spacerView;

    /**
     * The result comes only from a remote-config feature check, not from anything the user did on
     * this screen. Both ad paths consult it to decide whether an interstitial is shown at all.
     */
    private boolean hasAcceptedPrivacy() {
        return ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""));
    }


    /**
     * Skips the countdown only when the config flag is on and an ad is already cached. Otherwise
     * it starts a load and a countdown in parallel. A successful load speeds up the rest of the
     * bar: with progress at 300, the remaining 700 units finish in 0.8 s. A failed load retries
     * once, and the countdown still ends in showSplashAdThenExit.
     */
    private void loadAdAndCountdown() {
        if (hasAcceptedPrivacy()) {
            // 广告已就绪则直接展示
            if (AdManager.isAdReady(this, AdConfigResolver.getSplashAdId())) {
                showSplashAdThenExit();
                return;
            }
        }
        // Falls back to 6000 ms when config supplies no value, so the countdown lasts at most that
        // long.
        long splashMaxTime = ConfigManager.getSplashMaxTime(6000);
        // 预加载插屏
        AdManager.loadInterstitial(this, AdConfigResolver.getSplashAdId(), new AdManager.LoadCallback() {
            @Override
            public void onResult(boolean success) {
                // The load result can arrive after the activity has already left, and restarting
                // the animation then would be pointless.
                if (isFinishing()) {
                    return;
                }
                if (success) {
                    animateProgress(progress, 1000, 800L
                    );
                } else if (!adRequested) {
                    adRequested = true;
                    preloadAd();
                }
            }
        });
        // The countdown always starts from 0, whatever the load does, which bounds the wait to
        // splashMaxTime.
        progress = 0;
        animateProgress(progress, 1000, splashMaxTime);

        // Disabled so a second tap cannot start another load and countdown while this one runs.
        agreeButton.setEnabled(false);
    }


    /**
     * 触发 Android 系统权限授权
     */
    private void requestPermissionAndEnter() {
        preloadAd();
        PrefsHelper.getInstance().putBoolean(StringDecoder.decode(""), true);

        PermissionUI.checkAndRequest(PrivacyActivity.this, Arrays.asList(StringDecoder.decode("")), new PermissionUI.PermissionResultCallback() {
            @Override
            public void onResult(List<String> grantedList, List<String> deniedList, boolean isAllGranted) {

                EventTracker.logEvent(StringDecoder.decode(""));
                // The same two checks are used in showPermissionDialog; failing either one skips
                // ads and goes straight to the main screen.
                if (AppPrefs.hasMatchingValue(PrivacyActivity.this) && (!DeviceUtils.isBlockedDevice(PrivacyActivity.this))) {
                    loadAdAndCountdown();
                } else {
                    Intent intent = new Intent(PrivacyActivity.this, AiMainActivity.class);
                    intent.putExtra(StringDecoder.decode(""), "");
                    startActivitySafely(PrivacyActivity.this, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Finishing here keeps Back from returning to the consent screen.
     */
    private void openSplashScan() {
        startActivitySafely(this, new Intent(PrivacyActivity.this, SplashScanActivity.class));
        finish();
    }


    /**
     * The layout listener reads bottomPanel only when a layout pass completes, which comes after
     * this method has assigned it further down.
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        agreeButton = findViewById(R.id.track_bt);
        logoImage = findViewById(R.id.img);
        LottieAnimationView lottieView = findViewById(R.id.lv_anim);
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Pushes the panel down by its own height so it starts hidden; playLogoAnimation
                // later slides it back to 0.
                bottomPanel.setTranslationY(bottomPanel.getHeight());
                // The removal method was renamed in API 16, so older devices need the old name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The logo starts 500 ms after the first layout.
                new Handler().postDelayed(() -> playLogoAnimation(lottieView), 500);
            }
        });

        agreeButton.setOnClickListener(this::onAgreeClick);

        bottomPanel = findViewById(R.id.ll_bottom);

        TextView policyTv = findViewById(R.id.privacy_tv);
        SpannableString spanText = new SpannableString(getString(R.string.privacy_policy));
        spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
        policyTv.setText(spanText);
        findViewById(R.id.privacy_tv).setOnClickListener(this::onPolicyClick);

        CheckBox agreeCheck = findViewById(R.id.argee_cb);
        agreeCheck.setOnCheckedChangeListener(this::onCheckedChanged);
        // Set after the listener is attached, so a change of state runs onCheckedChanged and
        // enables the agree button.
        agreeCheck.setChecked(true);

        spacerView = findViewById(R.id.view_percent);
    }


    /**
     * Listed devices see a confirmation dialog first; all others go straight to the permission
     * request.
     */
    private void onAgreeClick(View v) {
        Tracker.onClick(v);
        if (ConfigManager.isDeviceListed(this)) {
            showPermissionDialog();
        } else {
            requestPermissionAndEnter();
        }
    }


    private void onPolicyClick(View v) {
        Tracker.onClick(v);
        // Any exception from building or starting the view intent is swallowed, so a missing
        // handler leaves the user on this screen.
        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("")));
            startActivitySafely(this, intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps the agree button's enabled state equal to the checkbox state.
     */
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Tracker.onCheckedChanged(buttonView, isChecked);
        if (isChecked) {
            agreeButton.setEnabled(true);
        } else {
            agreeButton.setEnabled(false);
        }
    }


    /**
     * Fire-and-forget load with a null callback, using the application context rather than this
     * activity.
     */
    private void preloadAd() {
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(), null);
    }


    /**
     * Removes listeners before cancelling, so the replaced animator can no longer change progress
     * or trigger the ad.
     */
    private void animateProgress(int startValue, int endValue, long duration) {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(startValue, endValue);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }
                progress = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
                layoutParams.weight = progress;
                spacerView.setLayoutParams(layoutParams);
                // 到达上限，停止动画，准备展示广告
                if (progress >= 1000) {
                    progressAnimator.removeAllUpdateListeners();
                    showSplashAdThenExit();
                }
            }
        });
        progressAnimator.start();
    }


    /**
     * 展示广告
     * 广告关闭后或无广告时，直接进入应用
     */
    private void showSplashAdThenExit() {
        bottomPanel.setVisibility(View.GONE);
        if (hasAcceptedPrivacy()) {
            AdManager.showInterstitial(this, AdConfigResolver.getSplashAdId(), StringDecoder.decode(""), new AdManager.InterstitialCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onNoAd() {
                    openSplashScan();
                }

                @Override
                public void onClose() {
                    openSplashScan();
                }
            });
        } else {
            openSplashScan();
        }
    }

    /**
     * 显示确认弹窗
     */
    private void showPermissionDialog() {
        boolean shouldShowAds = false;
        if (AppPrefs.hasMatchingValue(this) && (!DeviceUtils.isBlockedDevice(this))) {
            shouldShowAds = ConfigManager.isDeviceFlagged(this);
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this, shouldShowAds, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                EventTracker.logEvent(StringDecoder.decode(""));
                requestPermissionAndEnter();
            }

            @Override
            public void onCancel() {
                EventTracker.logEvent(StringDecoder.decode(""));
            }
        });
        confirmDialog.show();
        EventTracker.logEvent(StringDecoder.decode(""));
    }


    /**
     * Runs 500 ms after layout, so it returns early if the activity is already gone. The
     * composition is loaded synchronously from assets on the calling thread. When the Lottie ends
     * it is swapped for the static logo right away, then after 500 ms the title fades in over 500
     * ms, and then the panel slides up over 500 ms.
     */
    private void playLogoAnimation(LottieAnimationView lottieView) {
        if (PackageUtils.isActivityGone(PrivacyActivity.this)) {
            return;
        }
        lottieView.setComposition(LottieCompositionFactory.fromAssetSync(this, StringDecoder.decode("")).getValue());
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against overlapping fades if this block runs more than once.
                        if (textFadeAnimator != null && textFadeAnimator.isRunning()) {
                            textFadeAnimator.cancel();
                        }
                        textFadeAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                        textFadeAnimator.setDuration(500);
                        textFadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // The listeners are added after start but on the same thread, so they
                        // still receive every frame.
                        textFadeAnimator.start();
                        textFadeAnimator.addUpdateListener(animation -> {
                            float value = animation.getAnimatedFraction();
                            titleView.setAlpha(value);
                        });
                        textFadeAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                LogHelper.debug(TAG, StringDecoder.decode("") + bottomPanel.getHeight());
                                // Reads the panel height at slide time and animates from there to
                                // 0, undoing the offset set in initViews.
                                ValueAnimator va = ValueAnimator.ofFloat(bottomPanel.getHeight(), 0);
                                va.setDuration(500);
                                va.setInterpolator(new LinearInterpolator());
                                va.addUpdateListener(slideAnimation -> {
                                    float value = (float) slideAnimation.getAnimatedValue();
                                    bottomPanel.setTranslationY(value);
                                });
                                va.start();

                            }
                        });
                    }
                }, 500);
                lottieView.setVisibility(View.GONE);
                logoImage.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * The keep-alive timer starts on every launch, including the forwarding path. The view
     * bindings and initViews run only when the stored flag is not set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KAIOService.startKeepAliveTimer(this);
        setContentView(R.layout.activity_privacy);
        if (PrefsHelper.getInstance().getBoolean(StringDecoder.decode(""), false)) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            if (getIntent() != null) {
                Intent intent = getIntent();
                String dataString = intent.getDataString();
                Log.d(TAG, StringDecoder.decode("") + dataString);
                // Each of these three comparisons against the launch data string may add two
                // extras to the splash intent; the push path from the original intent is attached
                // afterwards.
                if (TextUtils.equals(StringDecoder.decode(""), dataString)) {
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (TextUtils.equals(StringDecoder.decode(""), dataString)) {
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (TextUtils.equals(StringDecoder.decode(""), dataString)) {
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    splashIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
            startActivitySafely(this, PushIntentHelper.attachPushPath(splashIntent, getIntent()));
            finish();
            return;
        }
        ButterKnife.bind(this);
        initViews();
    }

    // 跳转前记录日志，Intent 为空时不启动
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
