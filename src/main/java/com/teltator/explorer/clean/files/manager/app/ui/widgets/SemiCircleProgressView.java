/*
 * Draws a half-ring progress gauge across the top half of a circle whose centre sits on the view's
 * bottom edge. It works like the full-ring view, except that the background, track and progress
 * arcs start at 180 degrees and the progress maps to 0–180 degrees. The three arcs are drawn in
 * the same order from one bounding square, and the measured size is forced square.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class SemiCircleProgressView extends AppCompatImageView {
    
    private Paint paint;
    private RectF arcBounds;
    
    private float strokeWidth = 6;
    private int maxProgress = 100;
    private float radius = 50;
    private int progress = 0;
    private int strokeColor = defaultTrackColor;
    
    private int fillColor = Color.parseColor(StringDecoder.decode(""));
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * 180 degrees is the 9 o'clock point; sweeping clockwise from there runs the arc over the top
     * toward 3 o'clock.
     */
    private int startAngle = 180;
    private int sweepAngle = 0;
    private static final int defaultTrackColor = Color.argb(25, 0, 0, 0);
    
    public SemiCircleProgressView(Context context) {
        super(context);
        initPaint();
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        arcBounds = new RectF();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        float centerX = getWidth() / 2.0f;
        // With the centre on the bottom edge, only the upper half of the circle falls inside the
        // view.
        float centerY = getHeight();
        float radiusDifference = (strokeWidth / 2.0f);
        // As in the full ring, the path runs half a stroke inside radius: radius 50 and stroke 6
        // draw at 47.
        float computedRadius = radius - radiusDifference;
        
        arcBounds.left = centerX - computedRadius;
        arcBounds.right = centerX + computedRadius;
        arcBounds.top = centerY - computedRadius;
        arcBounds.bottom = centerY + computedRadius;
        
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // With FILL style, this half sweep fills the half-disc between the arc and its chord.
        canvas.drawArc(arcBounds, startAngle, 180, false, paint);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawArc(arcBounds, startAngle, 180, false, paint);
        
        paint.setColor(fillColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions take the larger measured side, so the view is square even though only
        // its top half holds the gauge.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
    
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        postInvalidate();
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > 100) {
            this.progress = 100;
        }
        // Progress 50 gives 50 * 180 / 100 = 90 degrees, so the arc ends at 12 o'clock; 100 covers
        // the full half-ring.
        sweepAngle = (int) (this.progress * 180.0f / maxProgress);
        postInvalidate();
    }
    
    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }
}
