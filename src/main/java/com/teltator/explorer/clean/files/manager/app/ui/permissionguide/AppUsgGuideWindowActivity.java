/*
 * Shows a short guide window with text from the launching Intent, a close control, and an image
 * that animates in once its height is known, after which a switch turns on. The window closes 3
 * seconds after creation, on the close control, or from the home button, and leaves without a
 * transition animation.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

public class AppUsgGuideWindowActivity extends BaseActivity {
    private static final String EXTRA_TEXT = StringDecoder.decode("");

    private int imageHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_window);
        Intent intent = getIntent();
        // If the extra is absent, text is null and the TextView shows nothing.
        String text = intent.getStringExtra(StringDecoder.decode(""));
        TextView textView = findViewById(R.id.text);
        textView.setText(text);
        View close = findViewById(R.id.close);
        close.setOnClickListener(v -> {
            onCloseClicked(v);
        });
        ImageView imageView = findViewById(R.id.image);
        Switch permissionSwitch = findViewById(R.id.contact_switch);
        // The image height is only known after layout, so the animation starts on the first
        // pre-draw pass.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        // Removing the listener first makes this body run once, not before every
                        // frame; returning true lets that frame draw.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        imageHeight = imageView.getMeasuredHeight();
                        // The math is integer division before conversion to float: a height of 201
                        // gives a start of -100 and an end of 50.
                        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat(StringDecoder.decode(""),- imageHeight / 2 , imageHeight / 4);
                        // The second property runs from 0 to 1 over the same 1000 ms.
                        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(StringDecoder.decode(""),0,1.0F);
                        ObjectAnimator objectAnimator = ObjectAnimator
                                .ofPropertyValuesHolder(imageView,translationHolder,alphaHolder);
                        objectAnimator.setDuration(1000);
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Turns the switch on once the animation completes, about one
                                // second after the first draw.
                                permissionSwitch.setChecked(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        objectAnimator.start();
                        return true;

                    }
                });

        // The Handler uses the main looper because onCreate runs on the main thread; it finishes
        // the window 3000 ms after onCreate, even if the user already closed it.
        new Handler().postDelayed(() -> {
            finishAfterDelay();
        } , 3000);
    }

    private void onCloseClicked(View view) {
        Tracker.onClick(view);
        finish();
    }

    private void finishAfterDelay() {
        finish();
    }

    @Override
    protected void onPause() {
        // Clearing the transition when pausing means leaving the window is not animated.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes only while PackageUtils reports the activity as not gone; otherwise it
                // falls through to default handling.
                if (!PackageUtils.isActivityGone(this)) {
                    finish();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
