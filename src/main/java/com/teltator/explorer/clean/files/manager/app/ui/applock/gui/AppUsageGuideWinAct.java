/*
 * Shows a guide window whose title comes from the Intent extra under titleExtraKey. Before the
 * first draw it measures the highlight image, slides and fades it in over one second, and turns
 * the switch on when the animation ends. A separate delayed task closes the window after three
 * seconds. The close button, the home item and that task all finish the activity, and every touch
 * goes to the Tracker before normal dispatch.
 */
package com.teltator.explorer.clean.files.manager.app.ui.applock.gui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

public class AppUsageGuideWinAct extends Activity {

    public static final String titleExtraKey = StringDecoder.decode("");
    private static final String logTag = StringDecoder.decode("");

    /**
     * Set from the highlight image's measured height inside the pre-draw listener, and stays 0
     * until that listener runs.
     */
    private int contentHeight = 0;

    private void onCloseClick(View view) {
        Tracker.onClick(view);
        finish();
    }

    private void closeWindow() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access_settings_guide);

        Intent intent = getIntent();
        String title = intent.getStringExtra(titleExtraKey);
        ((TextView) findViewById(R.id.textTitle)).setText(title);

        View actionClose = findViewById(R.id.actionClose);
        actionClose.setOnClickListener((View v) -> {
            onCloseClick(v);
        });

        final ImageView highlightText = findViewById(R.id.text);
        final Switch highlightSwitch = findViewById(R.id.highlightSwitch);

        // A pre-draw listener is used because the image's measured height is known only after
        // layout, and the animation offsets depend on that height.
        ViewTreeObserver vto = highlightText.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Only run once: the listener removes itself on the first call
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));

                highlightText.getViewTreeObserver().removeOnPreDrawListener(this);
                // The offsets below use integer division. A height of 101 gives a start value of
                // -50 and an end value of 25 for the first animated property.
                contentHeight = highlightText.getMeasuredHeight();

                PropertyValuesHolder moveAnim = PropertyValuesHolder.ofFloat(StringDecoder.decode(""), -contentHeight/2, contentHeight/4);
                PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat(StringDecoder.decode(""), 0f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(highlightText, moveAnim, alphaAnim);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Checking the switch waits until the animator reports its end, so the
                        // toggle changes after the image has moved in.
                        highlightSwitch.setChecked(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();

                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        // Close the guide automatically after three seconds
        BackgroundExecutor.postDelayed(() -> {
            closeWindow();
        }, 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The isFinishing check stops finish from being called twice. If the activity is
            // already finishing, the item falls through to the default handling.
            if (!isFinishing()) {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Passing 0 and 0 turns off the transition animation when the window leaves.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
