/*
 * Runs a one-click boost screen that animates while running apps are scanned and cleaned, then
 * reveals a result panel. Before the first draw, a bounce plays on the icon and circle. When the
 * bounce ends, a hopping icon and a spinning star start, and a RunningAppManager scan begins with
 * this activity as its listener. Apps from onAppFound are collected, and onScanFinished sums the
 * killable ones and starts cleanup. The reveal happens in onCleanFinished only after the
 * six-second DelayHandler timeout. Because the handler itself calls onCleanFinished, the result
 * appears at the timeout even if cleanup reported earlier; finish() stops all of this.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.bytedance.R;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.StarCircleView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.ProgressListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneClickBoostActivity extends BaseActivity implements MemoryScanListener, ProgressListener {
    private static final String LOG_TAG = StringDecoder.decode("");
    /**
     * Apps reported by the scan. onAppFound fills the list, and it is passed unchanged to
     * startCleanup. calculateSelection sums it while holding a lock on the list itself.
     */
    private final List<RunningAppInfo> runningApps = new ArrayList<>();
    /**
     * Sum of memorySize over the killable apps, computed in calculateSelection. It is multiplied
     * by 1024 when passed to showResult.
     */
    private int selectedSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by onCleanFinished; together with timeout it gates the reveal.
     */
    private boolean startReady;
    /**
     * Set only by DelayHandler when its six-second message arrives.
     */
    private boolean timeout;
    /**
     * Set in finish(). While it is true, DelayHandler and startRevealAnimation do nothing.
     */
    private boolean finished;
    private View cancel;
    private View resultPanel;
    private RelativeLayout circlePanel;
    private View contentView;
    private ImageView iconView;
    private TextView messageTextView;
    private RelativeLayout adContainer;
    /**
     * First holds the icon's looping hop. startRevealAnimation cancels it and replaces it with the
     * animation that flies the icon off the screen.
     */
    private ObjectAnimator jump;
    private ValueAnimator spin;
    private StarCircleView starView;
    private DelayHandler delayHandler;
    /**
     * Taken from an intent extra, or a default value when the extra is absent. It decides whether
     * the more button is hidden.
     */
    private String fromEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from setting the orientation is caught and discarded, and the activity
        // carries on.
        try {
            // No fixed orientation on Android 8.0
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }

        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        setContentView(2131558450);

        // The screen size is captured once; screenHeight later sets how far the icon flies up
        // during the reveal.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        contentView = findViewById(android.R.id.content);
        // The bounce starts on the first pre-draw, when the views are laid out but not yet drawn.
        // The listener removes itself so it runs once, and returning true lets the frame draw.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                startBounceAnimation();
                return true;
            }
        });
        messageTextView = findViewById(R.id.message);
        cancel = findViewById(2131363573);
        iconView = findViewById(2131362082);
        circlePanel = findViewById(2131362084);
        resultPanel = findViewById(2131362080);
        // The result panel and star view start invisible; the reveal and spin animations make them
        // visible.
        resultPanel.setVisibility(View.INVISIBLE);

        starView = findViewById(2131362083);
        starView.setVisibility(View.INVISIBLE);
        adContainer = findViewById(com.applovin.mediation.adapters.facebook.R.id.ad_container);

        delayHandler = new DelayHandler(this);
        // Posts the timeout message to arrive after 6000 ms. When it is handled, it sets timeout
        // and calls onCleanFinished.
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(DelayHandler.TYPE_TIME_OUT), 6000L);
        startReady = false;
        finished = false;
        // Resets the collected apps and the state flags at creation, before any scan starts.
        runningApps.clear();
        AppSettings.getInstance().recordBoostTime();

        ColorAnimator.getInstance().startColorAnimation();
        Intent intent = getIntent();
        // The equals check below compares this entry value against one fixed value and hides the
        // more button for it; otherwise the button opens a popup menu.
        if (intent != null && intent.hasExtra(StringDecoder.decode(""))) {
            fromEntry = intent.getStringExtra(StringDecoder.decode(""));
        } else {
            fromEntry = StringDecoder.decode("");
        }

        if (fromEntry.equals(StringDecoder.decode(""))) {
            findViewById(2131362120).setVisibility(View.INVISIBLE);
        } else {
            findViewById(2131362120).setOnClickListener(this::onMoreClick);
        }
        findViewById(2131362180).setOnClickListener(this::onBackClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Attached to the cancel view only in onCleanFinished, at the moment the reveal runs.
     */
    private void onCancelClick(View v) {
        Tracker.onClick(v);
        Logger2.debug(LOG_TAG, StringDecoder.decode(""));
        finish();
    }

    /**
     * Returns false for every item, including the one it handles, so the click is not reported as
     * consumed.
     */
    private boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();

        if (id == 2131361869) {
            onMenuAction();
        }
        return false;
    }

    private void onMoreClick(View v) {
        Tracker.onClick(v);
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this::onMenuItemClick);
        popup.inflate(2131623949);
        popup.show();
    }

    private void onMenuAction() {
    }

    private void onBackClick(View v) {
        Tracker.onClick(v);
        // Skips the call when the activity is already finishing, so finish() is not run twice from
        // this button.
        if (isFinishing()) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
        finished = true;
        Logger2.debug(LOG_TAG, StringDecoder.decode(""));
    }

    private void onSpinUpdate(ValueAnimator a) {
        // The animated value is the rotation angle, from 0 to 360, passed as the second offset of
        // the star view.
        final float angle = (Float) a.getAnimatedValue();
        starView.setOffset(0.0f, angle);
    }

    private void onScaleUpdate(ValueAnimator a) {
        final float value = (Float) a.getAnimatedValue();
        Logger2.debug(LOG_TAG, StringDecoder.decode("") + value);
        // The icon and the circle panel get the same scale so they grow together, following the
        // bounce from 0.6 to 1.15 and back to 1.0.
        iconView.setScaleX(value);
        iconView.setScaleY(value);
        circlePanel.setScaleX(value);
        circlePanel.setScaleY(value);
    }

    private void addRunningApp(RunningAppInfo info) {
        // Appends each app as it is reported; duplicates are kept.
        runningApps.add(info);
    }

    private void calculateSelection() {
        // Resets the total and sums it again on each call. For example, killable apps of 2048 and
        // 512 with a non-killable app of 900 give 2560.
        selectedSize = 0;
        synchronized (runningApps) {
            for (RunningAppInfo info : runningApps) {
                if (info.killable) {
                    selectedSize += info.memorySize;
                }
            }
        }

        // The progress listener is set before cleanup starts, so the cleanup callbacks reach this
        // activity. The whole list, including non-killable entries, is passed to startCleanup.
        RunningAppManager.defaultInstance.setProgressListener(this);
        RunningAppManager.defaultInstance.startCleanup(runningApps);
    }

    private void onScanDone() {
        // If summing or starting cleanup throws, the exception is dropped; the timeout path still
        // calls onCleanFinished.
        try {
            calculateSelection();
        } catch (Exception e) {
        }
    }

    private void startRevealAnimation() {
        if (finished) {
            return;
        }

        try {
            // startSpinAnimation must have run first so that spin and jump are set. If it has not,
            // the exception is caught below and the whole reveal is skipped.
            spin.cancel();
            final Animator a;
            // On API 21 and above, a circle grows from the bottom centre of the panel. Its start
            // radius is half the circle panel's height, its centre sits that far above the panel's
            // bottom, and its end radius is the panel's larger side. For example, a 1080x1600
            // panel with a 400 px circle panel starts at (540, 1400) with radius 200 and grows to
            // 1600.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int w = resultPanel.getMeasuredWidth();
                final int h = resultPanel.getMeasuredHeight();
                final int r = circlePanel.getMeasuredHeight() / 2;
                final int y = h - r;
                a = ViewAnimationUtils.createCircularReveal(resultPanel, w / 2, y, r, Math.max(w, h));
            } else {
                // Older versions fade the panel in instead.
                a = ObjectAnimator.ofFloat(resultPanel, View.ALPHA, 0.0f, 1.0f);
            }
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel was hidden in onCreate and becomes visible only when the reveal
                    // animation starts.
                    resultPanel.setPivotX(0.0f);
                    resultPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            a.setInterpolator(new AccelerateDecelerateInterpolator());
            a.setDuration(400);
            a.setStartDelay(60);
            a.start();

            // The looping hop is stopped before jump is replaced. The new animation moves the icon
            // up by the full screen height in 400 ms.
            if (jump.isRunning()) {
                jump.cancel();
            }
            jump = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, 0.0f, -screenHeight);
            jump.setInterpolator(new AccelerateInterpolator());
            jump.setDuration(400);
            jump.start();

            // The circle panel is hidden and the result text is set as soon as the reveal is
            // started, without waiting for it to end.
            circlePanel.setVisibility(View.INVISIBLE);
            showResult(selectedSize*1024);
        } catch (Exception e) {
        }
    }

    private void showResult(int selectedSize) {
        messageTextView.setText(2131886304);
    }

    private void startSpinAnimation() {
        // The icon hops 20 px down and back once a second, repeating until the reveal cancels it.
        jump = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, 0f, 20f, 0f);
        jump.setDuration(1000);
        jump.setRepeatCount(ValueAnimator.INFINITE);
        jump.start();

        LinearInterpolator interpolator = new LinearInterpolator();
        starView.setVisibility(View.VISIBLE);
        // The star turns one full revolution every 600 ms at constant speed.
        spin = ValueAnimator.ofFloat(0f, 360f);
        spin.addUpdateListener(this::onSpinUpdate);
        spin.setInterpolator(interpolator);
        spin.setDuration(600);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.start();

        // Scanning starts only once the spin is running. The scan listener is set before refresh
        // so that onAppFound and onScanFinished reach this activity.
        RunningAppManager.defaultInstance.setScanListener(OneClickBoostActivity.this);
        RunningAppManager.defaultInstance.refresh();
    }

    private void startBounceAnimation() {
        // Scales from 0.6 up to 1.15 and settles at 1.0 over 400 ms; when it ends, the spin and
        // the scan start.
        ValueAnimator bounce = ValueAnimator.ofFloat(0.6f, 1.15f, 1.0f);
        bounce.addUpdateListener(this::onScaleUpdate);
        bounce.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSpinAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bounce.setInterpolator(new DecelerateInterpolator());
        bounce.setDuration(400);
        bounce.start();
    }

    @Override
    public void onCleanFinished() {
        // Set on every call, whichever path makes it: the cleanup callback or DelayHandler.
        startReady = true;
        // The result is revealed only once the delay handler's timeout has fired
        if (timeout && startReady) {
            cancel.setOnClickListener(this::onCancelClick);
            startRevealAnimation();
        }

    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onProgress(int percent, int memoryUsage) {

    }

    @Override
    public void onCleanStarted() {

    }

    @Override
    public void onUpdate(int percent, int memoryUsage) {

    }

    @Override
    public void onAppFound(RunningAppInfo app) {
        addRunningApp(app);
    }

    @Override
    public void onScanFinished() {
        onScanDone();
    }

    /**
     * Handles messages on the looper of the thread that creates it. It holds the activity only
     * through a WeakReference, so a pending timeout message does not keep the activity reachable.
     */
    private static final class DelayHandler extends Handler {
        /**
         * Message code for the six-second timeout; any other code is ignored.
         */
        private static final int TYPE_TIME_OUT = 1000;
        private WeakReference<OneClickBoostActivity> activityWeakReference;

        public DelayHandler(OneClickBoostActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OneClickBoostActivity activity = activityWeakReference.get();
            // Nothing happens if the activity has been collected or has finished.
            if (activity != null && !activity.finished) {
                if (msg.what == TYPE_TIME_OUT) {
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    // timeout is set before the call, so onCleanFinished passes its check and
                    // reveals the result.
                    activity.timeout = true;
                    activity.onCleanFinished();
                }
            }
        }
    }
}
