/*
 * Animates one process-wide pair of top and bottom colours from the entry for the current state to
 * entry 0 over one second. On every frame of either animator it posts a ColorUpdateEvent on the
 * default EventBus. Each event carries the latest value of both colours, so a subscriber sees one
 * colour move while the other keeps its last value. Callers must fill the public topColors and
 * bottomColors arrays before starting, because they are indexed directly.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.event.ColorUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class ColorAnimator {
    private static final String TAG = StringDecoder.decode("");
    private static ColorAnimator instance;
    public int[] topColors;
    public int[] bottomColors;
    private int state;
    private ValueAnimator topAnimator;
    private int topColor;
    private ValueAnimator bottomAnimator;
    private int bottomColor;

    /**
     * Creates the instance on the first call, with no locking.
     */
    public static ColorAnimator getInstance() {
        if (instance == null) {
            instance = new ColorAnimator();
        }
        return instance;
    }

    /**
     * Runs only when state is 1 and sets state to 0 at the end, so repeated calls do nothing.
     */
    public void startColorAnimation() {
        if (state != 1) {
            return;
        }
        // Cancelling the previous animator stops two animators from posting competing colours.
        if (topAnimator != null) {
            topAnimator.cancel();
        }
        topAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), topColors[state], topColors[0]);
        topAnimator.setDuration(1000);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                topColor = (int) valueAnimator.getAnimatedValue();
                EventBus.getDefault().post(new ColorUpdateEvent(topColor, bottomColor));
            }
        });
        topAnimator.start();
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
        }
        bottomAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), bottomColors[state], getInstance().bottomColors[0]);
        bottomAnimator.setDuration(1000);
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                bottomColor = (int) valueAnimator.getAnimatedValue();
                EventBus.getDefault().post(new ColorUpdateEvent(topColor, bottomColor));
            }
        });
        bottomAnimator.start();
        state = 0;
    }

}
