/*
 * Paints a moving diagonal highlight band over the view's area. onSizeChanged builds, once, a
 * gradient shader (transparent, then translucent white, then transparent) drawn in LIGHTEN mode,
 * together with a translation matrix. A two-second animator that repeats forever shifts that
 * matrix every frame and invalidates the view, and onDraw fills the rounded rect with the shader
 * only while the animator is running. The animator first starts after the first layout pass. It
 * stops when the view or its window is hidden or the window loses focus, and it restarts when that
 * changes back.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShimmerView extends View {
    
    private Shader gradientShader = null;
    private RectF rect;
    private Paint paint;
    private Matrix matrix = null;
    private ValueAnimator animator;
    private float cornerRadius = 0;
    /**
     * Set from the first non-zero size; a width of 0 means the shader has not been built yet.
     */
    private int width = 0;
    private int height = 0;
    private float translateX = 0;
    private float translateY = 0;
    /**
     * No setter is shown for autoStart, so it stays true and the animator is always set up to
     * repeat and start after the first layout.
     */
    private boolean autoStart = true;
    
    public ShimmerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        rect = new RectF();
        paint = new Paint();
        setupAnimator();
    }
    
    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 0 the band is shifted two widths to the left, and at 1 two widths to
                // the right, while it drops by one height. With width 100, x goes from -200
                // through 0 at the halfway point to 200.
                translateX = width * 4.0f * value - (width * 2);
                translateY = height * value;
                if (matrix != null) {
                    matrix.setTranslate(translateX, translateY);
                }
                if (gradientShader != null) {
                    // The shader takes the matrix's values when setLocalMatrix is called, so it is
                    // reapplied each frame for the band to move.
                    gradientShader.setLocalMatrix(matrix);
                }
                invalidate();
            }
        });
        
        if (autoStart) {
            if (animator != null) {
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Waiting for the first layout lets onSizeChanged build the shader before the
                // animation runs. The listener removes itself, so this start happens only once.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        startAnimation();
                    }
                });
            }
        }
    }
    
    private void startAnimation() {
        // Skips the start if the animator is already running, since start would restart it from 0,
        // or if the view itself is not VISIBLE.
        if (animator != null && !animator.isRunning() && getVisibility() == VISIBLE) {
            animator.start();
        }
    }
    
    private void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            // Redrawing after cancel lets onDraw see the stopped animator and leave the view
            // blank.
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null && animator.isRunning()) {
            // The matrix is non-null only after onSizeChanged has built the shader, so nothing is
            // drawn before the view has a size.
            if (matrix != null) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight still hold the previous layout's size during measuring;
        // onSizeChanged sets the rect again once the new size is known.
        rect.set(0, 0, getWidth(), getHeight());
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only on the first non-zero size, and later size changes keep it.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            if (width > 0) {
                // Alpha 0, then 0x73 (115 of 255, about 45%), then 0, placed at positions 0.4,
                // 0.45 and 0.5, so the visible band is a narrow diagonal stripe and CLAMP leaves
                // the rest transparent.
                gradientShader = new LinearGradient(0, 0, width, height,
                        new int[]{0x00ffffff, 0x73ffffff, 0x00ffffff},
                        new float[]{0.4f, 0.45f, 0.5f},
                        Shader.TileMode.CLAMP);
                
                paint.setShader(gradientShader);
                // LIGHTEN keeps the lighter of the band and the pixels beneath, so the highlight
                // brightens content without darkening it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                matrix = new Matrix();
                // Starts the band two widths to the left, the same x offset the animator uses at
                // value 0.
                matrix.setTranslate(width * -2, height);
                gradientShader.setLocalMatrix(matrix);
                rect.set(0, 0, w, h);
            }
        }
    }
    
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
