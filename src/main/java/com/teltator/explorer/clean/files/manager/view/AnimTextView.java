package com.teltator.explorer.clean.files.manager.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text view that counts a number up (or down) to its end value, showing each step through a
 * format pattern.
 */
public class AnimTextView extends AppCompatTextView {

    private ValueAnimator animator;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts from {@code from} to {@code to} in {@code durationMs}, showing
     * {@code String.format(format, value)} at every step. A count already running is replaced.
     */
    public void start(String format, int from, int to, long durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Math.max(durationMs, 0));
        animator.addUpdateListener(animation -> show(format, (Integer) animation.getAnimatedValue()));
        show(format, from);
        animator.start();
    }

    private void show(String format, int value) {
        setText(String.format(Locale.getDefault(), format == null ? "%d" : format, value));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
