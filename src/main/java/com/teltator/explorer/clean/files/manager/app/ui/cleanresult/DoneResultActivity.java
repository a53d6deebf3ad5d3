/*
 * Shows the screen that follows a finished task. readIntent takes a result type and message from
 * the intent and builds a shuffled list of suggestion cards. initViews binds the views, fills the
 * list and arms a one-shot listener on a Lottie animation that onStart plays. When that animation
 * ends, there is a one-second pause and an optional two-second popup, and then an interstitial is
 * requested. Once the interstitial shows or reports no ad, the header animates into a compact
 * layout that reveals the message, and the placeholder row becomes type 1. Back presses feed a
 * stored counter that can request a rating prompt.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.legacy.preference.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.AppPrefs;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.view.popup.PopupBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DoneResultActivity extends BaseToolBarActivity {

    /**
     * Latest reveal timer from runDelayed; onStop disposes it, so a reveal still pending when the
     * screen stops is dropped.
     */
    private Disposable disposable;

    /**
     * Intent keys: the int result type (0 when absent) picks the message source and the title, the
     * message is read only for types 1 to 5, and a title extra overrides any computed title.
     */
    public static final String EXTRA_RESULT_TYPE = StringDecoder.decode("");
    public static final String EXTRA_MESSAGE = StringDecoder.decode("");
    public static final String EXTRA_TITLE = StringDecoder.decode("");

    private static final String BACK_PRESS_KEY = StringDecoder.decode("");

    @BindView(2131363170)
    ViewGroup mRootContainer;
    @BindView(2131362079)
    RelativeLayout mInfoContainer;
    @BindView(2131362536)
    LottieAnimationView mIcYes;
    @BindView(2131363282)
    TextView mScanResult;
    @BindView(com.applovin.mediation.adapters.facebook.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Shown in mScanResult by animateLayout; null for result types outside 0 to 5 or when the
     * message extra is missing.
     */
    private String message;
    /**
     * Built in readIntent, then edited in place by setupRecycler and shared with the adapter.
     */
    private List<ResultItem> items;
    private FeatureListAdapter adapter;
    private int resultType;
    /**
     * Placeholder row at index 1 that keeps type 0 until an ad callback sets type 1; it is null
     * before setupRecycler, hence the null checks.
     */
    private ResultItem headerItem;

    /**
     * Whether the interstitial shows or none is available, the same reveal follows: runDelayed
     * animates the header, and only after that transition ends is the placeholder switched and the
     * list redrawn. Each step re-checks isFinishing because it may run after the user has left.
     */
    private void showAd() {

            AdManager.showInterstitial(this, AdConfigResolver.getSplashAdId(), StringDecoder.decode(""), new AdManager.InterstitialCallback() {
                @Override
                public void onShow() {
                    DoneResultActivity.this.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DoneResultActivity.this.isFinishing()) return;
                            if (headerItem != null) headerItem.setType(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onNoAd() {
                    DoneResultActivity.this.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DoneResultActivity.this.isFinishing()) return;
                            if (headerItem != null) headerItem.setType(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onClose() {

                }
            });

        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;
            }
        }, 0L);

    }

    /**
     * A title extra wins outright. Otherwise types 1 to 5 each get their own string, and 0 or any
     * other value keeps the default chosen by AppPrefs.hasMatchingValue. Example: type 3 without a
     * title extra returns the type-3 string regardless of that preference.
     */
    private String resolveTitle() {

        String title;

        boolean isPremium = AppPrefs.hasMatchingValue(this);

        title = isPremium ? getString(2131886623)
                : getString(2131886993) ;

        if (null != getIntent() && getIntent().hasExtra(EXTRA_TITLE)) {
            return getIntent().getStringExtra(EXTRA_TITLE);
        }

        switch (resultType) {
            case 1:
                title = getString(2131886125);
                break;

            case 2:
                title = getString(2131886126);
                break;

            case 3:
                title = getString(2131886124);
                break;

            case 4:
                title = getString(2131886638);
                break;

            case 5:
                title = getString(2131887111);
                break;
        }

        return title;
    }

    /**
     * Type 0 uses a fixed message resource and types 1 to 5 use the message extra. The cards are
     * built last because buildResultItems filters on resultType.
     */
    private void readIntent() {

        Intent intent = getIntent();

        if (null != intent) {
            resultType = intent.getIntExtra(EXTRA_RESULT_TYPE, 0);
            switch (resultType) {

                case 0:
                    message = getString(2131886361);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    message = intent.getStringExtra(EXTRA_MESSAGE);
                    break;
            }
        }

        items = buildResultItems();
    }

    /**
     * The layout must be set and bound before setupRecycler and setupToolbar touch any views.
     * playLottieThen only registers the end listener; playback starts in onStart.
     */
    private void initViews() {

        setContentView(2131558435);
        ButterKnife.bind(this);

        setupRecycler();

        playLottieThen(new Runnable() {
            @Override
            public void run() {
                if (DoneResultActivity.this.isFinishing()) return;

                // The two-second popup comes before the interstitial only when an ad is already
                // loaded and the remote flag is on.
                if (AdManager.isAdReady(DoneResultActivity.this, AdConfigResolver.getSplashAdId())
                        && ConfigManager.isFlagC()) {
                    showTimedPopup(2000, new Runnable() {
                        @Override
                        public void run() {
                            if (DoneResultActivity.this.isFinishing())
                                return;
                            showAd();
                        }
                    });
                } else {
                    showAd();
                }
            }
        }, 1000L);

        setupToolbar(mToolbar, resolveTitle());

        setStatusBarTransparent();
    }

    /**
     * Takes a Long and declares Exception so it fits the RxJava consumer in runDelayed; the timer
     * value is unused. beginDelayedTransition records the current layout, so the size, margin and
     * text changes below animate: ChangeBounds resizes everything except mScanResult, and then
     * Fade brings the text in. The set's 750 ms applies to each child, so the sequence lasts about
     * 1.5 s. The listener sits on the set, since addTransition returns it, and runs onEnd after
     * both transitions.
     */
    private void animateLayout(final Runnable onEnd, Long t) throws Exception {

        TransitionSet set = new TransitionSet();
        Transition changeBounds =
                new ChangeBounds().excludeTarget(mScanResult, true);
        set.addTransition(changeBounds).addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                if (null != onEnd) onEnd.run();
            }
        });

        Fade fade = new Fade();
        set.addTransition(fade)
                .setOrdering(TransitionSet.ORDERING_SEQUENTIAL);

        set.setDuration(750);

        TransitionManager.beginDelayedTransition(mRootContainer, set);

        ViewGroup.LayoutParams lp = mInfoContainer.getLayoutParams();

        lp.height = DeviceUtils.dpToPx(this, 120);
        mInfoContainer.setLayoutParams(lp);

        RelativeLayout.LayoutParams icLp =
                (RelativeLayout.LayoutParams) mIcYes.getLayoutParams();

        icLp.height = DeviceUtils.dpToPx(this, 100);
        icLp.width = DeviceUtils.dpToPx(this, 100);
        icLp.leftMargin = DeviceUtils.dpToPx(this, 10);
        icLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        mScanResult.setText(message);
        mScanResult.setVisibility(View.VISIBLE);
    }

    /**
     * After duration milliseconds on the main thread, the popup is dismissed and onDone runs,
     * whether or not the popup is still showing.
     */
    private void showTimedPopup(long duration, final Runnable onDone) {
        final PopupBuilder popup = PopupBuilder.create();
        popup.setView(LayoutInflater.from(this).inflate(2131558844, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .show();

        popup.showAt(getWindow().getDecorView(), 0, 0, 0, 0);
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
                if (null != onDone) onDone.run();
            }
        }, duration);
    }

    /**
     * Loads the composition synchronously from an app asset and attaches an end listener without
     * starting playback. After the first playback ends, onEnd runs delay milliseconds later unless
     * the activity is finishing; initViews passes 1000.
     */
    private void playLottieThen(final Runnable onEnd, final long delay) {

        LottieComposition composite =
                LottieComposition.Factory.fromFileSync(this, StringDecoder.decode(""));

        mIcYes.setComposition(composite);

        mIcYes.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onStart replays the animation when the screen comes back; the end action runs once.
                mIcYes.removeAnimatorListener(this);

                MainThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DoneResultActivity.this.isFinishing())
                            return;

                        if (null != onEnd) onEnd.run();
                    }
                }, delay);
            }
        });

    }

    /**
     * The 10 ms timer hands off to animateLayout on the main thread; onEnd runs only when the
     * transition ends.
     */
    private void runDelayed(final Runnable onEnd) {
        disposable = Observable.timer(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> animateLayout(onEnd, t));
    }

    /**
     * For eligible users, four cards each need resultType to differ from the value that excludes
     * them and enough time since that feature's last use; the fourth also needs
     * AppPrefs.hasMatchingValue. The notification card appears while listener access is off, and
     * three cards are always added, so the list holds 3 to 8 cards. Every card gets viewType 1 and
     * its own type code.
     */
    public List<ResultItem> buildResultItems() {

        boolean premium = ConfigManager.isEligibleUser();
        List<ResultItem> items = new ArrayList<>();

        // Elapsed time is in milliseconds and is compared directly with the intervals. Example: a
        // last boost 600000 ms ago with intervalN 300000 adds the card, since 600000 >= 300000.
        long m = new Date().getTime();

        if (premium && resultType != 1) {
            if (m - AppSettings.getInstance().getLastBoostTime() >= ConfigManager.getIntervalConfig().intervalN) {
                items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887055),
                        1, 2131231348, getString(2131887056), 1, getString(2131887050)));
            }
        }


        if (premium && resultType != 0) {
            // This check is strict, so an elapsed time exactly equal to intervalE leaves the card
            // out.
            if (m - AppSettings.getInstance().getLastJunkCleanTime() > ConfigManager.getIntervalConfig().intervalE) {
                items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887059),
                        1, 2131231354, getString(2131887060), 0, getString(2131887050)));

            }
        }


        if (premium && resultType != 3) {
            if (m - AppSettings.getInstance().getLastBatterySaverTime() >= ConfigManager.getIntervalConfig().intervalS) {
                items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887053),
                        1, 2131231347, getString(2131887054), 6, getString(2131887050)));
            }

        }

        if (AppPrefs.hasMatchingValue(this) && premium && resultType != 2) {
            if (m - AppSettings.getInstance().getLastCoolTime() >= ConfigManager.getIntervalConfig().intervalV) {
                items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887067),
                        1, 2131231349, getString(2131887068), 7, getString(2131887050)));
            }
        }

        if (!NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887063), 1,
                    2131231352, getString(2131887064), 5, getString(2131887050)));
        }

        items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887066),
                1, 2131231353, getString(2131887065), 8, getString(2131887050)));

        items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887057),
                1, 2131231350, getString(2131887058), 9, getString(2131887050)));

        items.add(new com.teltator.explorer.clean.files.manager.app.ui.cleanresult.ResultItem(getString(2131887051),
                1, 2131231346, getString(2131887052), 12, getString(2131887050)));

        Collections.shuffle(items);

        return items;
    }

    /**
     * get(0) cannot fail because at least three cards exist. The first shuffled card becomes
     * viewType 9 and the placeholder goes to index 1. The adapter gets this same list, so the
     * placeholder's later type change shows after notifyDataSetChanged.
     */
    public void setupRecycler() {
        items.get(0).setViewType(9);

        headerItem = new ResultItem(0);
        headerItem.setType(0);
        items.add(1, headerItem);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeatureListAdapter(this, items);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_anim_item_enter);
        mRecyclerView.setLayoutAnimation(animation);

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * On API 21 and up, this lets the window paint the status bar, colors it from a resource and
     * asks for dark status bar icons. setSystemUiVisibility replaces any earlier visibility flags.
     */
    public void setStatusBarTransparent() {

        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    2131099759
            ));

            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While the stored flag is false and the count is below 3, the count is incremented and saved,
     * and reaching the remote threshold sets AiMainActivity.showRatingOnResume. A stored count of
     * 3 stops further counting. Example: a stored 1 with threshold 2 becomes 2, is saved and sets
     * the flag. The activity finishes in every case.
     */
    @Override
    public void onBackPressed() {
        boolean b = PrefsHelper.getInstance().getBoolean(StringDecoder.decode(""), false);
        int count = PrefsHelper.getInstance().getInt(StringDecoder.decode(""), 0);

        if (count >= 3) {
            b = true;
        }

        if (!b) {
            count = count + 1;

            PrefsHelper.getInstance().putInt(StringDecoder.decode(""), count);

            if (count >= ConfigManager.getRatingPromptOpenings()) {
                AiMainActivity.showRatingOnResume = true;
            }
        }

        finish();
    }

    /**
     * readIntent must run first, since setupRecycler and resolveTitle need items and resultType.
     * The logged event carries the result type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();

        EventTracker.logEvent(StringDecoder.decode(""), StringDecoder.decode("") + resultType, null);
    }

    /**
     * The toolbar's up button goes through onBackPressed, so it also counts toward the rating
     * prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !PackageUtils.isActivityGone(this)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Because playback starts here, the ad chain begins only after the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mIcYes.playAnimation();

    }

    /**
     * Posts made through MainThreadUtils are not cancelled here.
     */
    @Override
    protected void onStop() {
        if (null != disposable) disposable.dispose();
        super.onStop();
    }
}
